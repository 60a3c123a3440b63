/*
 * Keeps a license-server seat reserved. start launches a daemon thread that checks the licensing
 * status once. If the license is of type 2 or 3 and is not an offline lease, the thread calls
 * reserveSeat at once and then every 60 seconds until stop is called. All state is static and
 * shared by every caller.
 */
package org.zeroturnaround.jrebel.client.licensing;

import org.zeroturnaround.javarebel.Licensing.ActivationException;
import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;

public final class LicenseServerSeatReserver {

  private volatile static boolean started = false;

  private volatile static boolean running = false;

  private static Thread thread;

  private static final Object syncLock = new Object();

  public static void start(final JRebelLicensing licensing) {
    // A start while started is true does nothing; started resets when the license does not qualify
    // or when stop runs.
    if (!started) {
      started = true;
      thread = new Thread(new Runnable() {
        public void run() {
          LicensingStatus status = licensing.getLicensingStatus();
          if (hasLicenseServerLicense(status) && !status.license.isOfflineLease()) {
            running  = true;
            while(running) {
              doPeriodic(licensing);
              try {
                synchronized (syncLock) {
                  // The timed wait ends early when stop calls notifyAll, so the loop rechecks
                  // running and exits; an interrupt simply starts the next round.
                  syncLock.wait(getDelay());
                }
              } catch (InterruptedException e) {
              }
            }
          }
          else {
            started = false;
            running = false;
          }
        }
      });
      thread.setDaemon(true);
      thread.start();
    }
  }

  public static void stop() {
    synchronized (syncLock) {
      running = false;
      started = false;
      syncLock.notifyAll();
    }
  }

  private static void doPeriodic(JRebelLicensing licensing) {
    try {
      licensing.reserveSeat();
    }
    catch (ActivationException ignore) {
      // The error is logged and the loop keeps running, so a single failed reservation does not
      // end the reserver.
      JRebelClientAdapter.getInstance().error(ignore);
    }
  }

  private static long getDelay() {
    return 60000;
  }

  /**
   * Null-safe: a missing status or license counts as no server license.
   */
  private static boolean hasLicenseServerLicense(LicensingStatus status) {
    return status != null && status.license != null && (2 == status.license.getLicenseType() || 3 == status.license.getLicenseType());
  }
}

package org.zeroturnaround.jrebel.client.cli;

import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;

/**
 * Writes the library's messages to the error stream only, since the output stream of a command
 * carries its answer.
 */
public class SilentOutJRebelClientAdapter extends JRebelClientAdapter {

  public static void init() {
    // Replaces any adapter installed before.
    setInstance(new SilentOutJRebelClientAdapter());
  }

  @Override
  public void error(Throwable t) {
    // Only the throwable's toString is printed, not its stack trace.
    System.err.println("ERROR: " + t);
  }

  @Override
  public void debug(String message) {
    System.err.println(message);
  }
}

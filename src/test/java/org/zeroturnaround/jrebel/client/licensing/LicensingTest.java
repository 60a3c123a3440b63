/*
 * Checks the two licensing paths chosen by jar version and how each turns refusals into messages.
 * The current jar yields JRebelLicensingCLI, which runs licensing commands in a child java and
 * reads exit codes and serialized objects. The old jar yields JRebelLicensingSameProcess.
 * answering replaces the child call with a fixed result, so each exit-code branch can be driven
 * without a process. Like JRebelTest, each test points user.home at a temporary folder.
 */
package org.zeroturnaround.jrebel.client.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.common.exec.SafeExec.BinExecResult;
import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.javarebel.LicenseInfo;
import org.zeroturnaround.javarebel.Licensing.ActivationException;
import org.zeroturnaround.javarebel.Licensing.ExpiredLicenseException;
import org.zeroturnaround.javarebel.Licensing.SDKLicenseInfo;
import org.zeroturnaround.jrebel.client.JRebel;
import org.zeroturnaround.jrebel.client.JRebelCoreInterface;
import org.zeroturnaround.jrebel.client.cli.SilentOutJRebelClientAdapter;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;

public class LicensingTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String userHome;

  @Before
  public void pointUserHomeAtTemp() throws IOException {
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
    SilentOutJRebelClientAdapter.init();
  }

  @After
  public void restoreUserHome() {
    System.setProperty("user.home", userHome);
    System.clearProperty("http.proxyHost");
  }

  @Test
  public void cliPathAlwaysRefuses() throws Exception {
    // The current jar gets the child-process licensing path.
    JRebelLicensing licensing = new JRebel(new File("target/jrebel/jrebel.jar")).getLicensing(JRebelConfiguration.getDefault(), "test");
    assertTrue(licensing instanceof JRebelLicensingCLI);
    assertRefuses(licensing);
    assertNotConfigured(licensing, "reserveSeat");
  }

  @Test
  public void sameProcessPathAlwaysRefuses() throws Exception {
    // The old jar gets the in-process licensing path, where reserveSeat is unsupported instead of
    // answering as the CLI does.
    JRebelLicensing licensing = new JRebel(new File("target/jrebel-old/jrebel.jar")).getLicensing(JRebelConfiguration.getDefault(), "test");
    assertTrue(licensing instanceof JRebelLicensingSameProcess);
    assertRefuses(licensing);
    try {
      licensing.reserveSeat();
      fail();
    }
    catch (UnsupportedOperationException expected) {
    }
  }

  private void assertRefuses(JRebelLicensing licensing) throws Exception {
    LicensingStatus status = licensing.getLicensingStatus();
    assertFalse(status.isValid());
    // A refused status is not valid and carries the no-valid-license message on its left side.
    assertEquals(JRebelLicensing.MSG_NO_VALID_LICENSE, status.toEither().getLeft());

    // A key containing a line break is refused like any other key.
    assertEquals("Invalid license code", licensing.activateLicenseToken("AB\r\nCD").getLeft());
    assertEquals("Invalid license code", licensing.validateLicenseToken("ABCD").getLeft());
    File missing = new File(tmp.getRoot(), "missing.lic");
    // A missing file and an existing empty file get different messages.
    assertEquals("The provided License file does not exist or is unreadable", licensing.activateLicenseFile(missing).getLeft());
    assertEquals("Invalid license", licensing.validateLicenseFile(tmp.newFile()).getLeft());
    assertNotConfigured(licensing, "goOffline");
    assertNotConfigured(licensing, "goOnline");
  }

  private void assertNotConfigured(JRebelLicensing licensing, String action) throws Exception {
    try {
      // Methods are looked up by name with no parameters. Invoke wraps what they throw, so the
      // message is read from the cause, which must be an ActivationException.
      JRebelLicensing.class.getMethod(action).invoke(licensing);
      fail(action);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      assertEquals("License server not configured?", licensing.extractMessage((ActivationException) e.getCause()));
    }
  }

  @Test
  public void cliReadsEachExitCode() throws Exception {
    // Exit 0 with a serialized LicenseInfo gives a right-hand result.
    assertTrue(answering(0, serialize(new LicenseInfo(4, true, null)), "").validateLicenseToken("x").isRight());
    // Exit 2 with a serialized ActivationException gives its message on the left.
    assertEquals("Invalid license",
        answering(2, serialize(new ActivationException(ActivationException.INVALID_LICENSE, null)), "").validateLicenseToken("x").getLeft());
    // An expired-license exception becomes a status whose error is the expired message, not a
    // thrown exception.
    LicensingStatus expired = answering(2, serialize(new ExpiredLicenseException(new LicenseInfo(5, false, "over"))), "").getLicensingStatus();
    assertEquals(JRebelLicensing.MSG_LICENSE_EXPIRED, expired.error);
    // Exit 1 throws with the stderr text as the message.
    assertFails("broken", answering(1, new byte[0], "broken"));
    // Empty output is an error on exit 0 or 2, naming the command run; getLicensingStatus runs
    // getCurrentLicense.
    assertFails("Empty result from licensing API call: getCurrentLicense", answering(0, new byte[0], ""));
    assertFails("Empty result from licensing API call: getCurrentLicense", answering(2, new byte[0], ""));
    // Any exit code other than 0, 1 or 2 is reported as invalid.
    assertFails("Invalid error code (3) from licensing API call: getCurrentLicense", answering(3, new byte[0], ""));
  }

  @Test
  public void cliPassesProxySettingsToTheChild() throws Exception {
    System.setProperty("http.proxyHost", "proxy.local");
    // A one-element array lets the anonymous class record the arguments through a final reference.
    final String[][] seen = new String[1][];
    JRebel jrebel = new JRebel(new File("target/jrebel/jrebel.jar")) {
      @Override
      public JRebelCoreInterface getCoreInterface(String pathToJava) {
        return new JRebelCoreInterface(pathToJava, getJarFile().getPath()) {
          @Override
          public BinExecResult executeLicensingCommand(String[] vmArgs, String cmd, String arg) throws IOException {
            seen[0] = vmArgs;
            // The real call still runs, so the status request goes through a child java.
            return super.executeLicensingCommand(vmArgs, cmd, arg);
          }
        };
      }
    };
    new JRebelLicensingCLI(JRebelConfiguration.getDefault(), jrebel, new CurrentJVM(), "test").getLicensingStatus();
    // Proxy system properties of this VM are passed to the child as -D arguments.
    assertTrue(Arrays.asList(seen[0]).contains("-Dhttp.proxyHost=proxy.local"));
  }

  @Test
  public void extractMessagePrefersTheFaultString() {
    JRebelLicensing licensing = answering(0, new byte[0], "");
    // A fault string, when given, is the message. Otherwise the code picks it: 6 means not
    // configured, 3 means invalid license, and 0 falls to a generic text that prints the null
    // detail.
    assertEquals("text", licensing.extractMessage(new ActivationException(7, null, "text")));
    assertEquals("License server not configured?", licensing.extractMessage(new ActivationException(6, null)));
    assertEquals("Invalid license", licensing.extractMessage(new ActivationException(3, null)));
    assertEquals("Error(0) occured: null", licensing.extractMessage(new ActivationException(0, null)));
  }

  private static void assertFails(String message, JRebelLicensing licensing) {
    try {
      licensing.getLicensingStatus();
      fail();
    }
    catch (RuntimeException e) {
      assertEquals(message, e.getMessage());
    }
  }

  private static byte[] serialize(Object o) throws IOException {
    // Plain Java serialization, the form the licensing child writes to its stdout.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(o);
    out.close();
    return bytes.toByteArray();
  }

  /**
   * Every licensing command gets the same fixed exit code and output, whatever its arguments, and
   * no process is started.
   */
  private static JRebelLicensing answering(final int exitCode, final byte[] output, final String errorOutput) {
    JRebel jrebel = new JRebel(new File("target/jrebel/jrebel.jar")) {
      @Override
      public JRebelCoreInterface getCoreInterface(String pathToJava) {
        return new JRebelCoreInterface(pathToJava, getJarFile().getPath()) {
          @Override
          public BinExecResult executeLicensingCommand(String[] vmArgs, String cmd, String arg) {
            return new BinExecResult(exitCode, output, errorOutput);
          }
        };
      }
    };
    return new JRebelLicensingCLI(JRebelConfiguration.getDefault(), jrebel, new CurrentJVM(), "test");
  }
}

/*
 * Performs licensing by running the licensing core as a separate Java process. Each operation
 * becomes a named command passed to makeLicensingCall. That method builds system-property
 * arguments (IDE id, configuration file, legacy-server flag and any proxy settings) and runs the
 * command through the core interface for the configured JVM. It then reads the result back as a
 * Java-serialized object from the process output. The exit code decides whether those bytes are a
 * license info or an exception to rethrow. After a valid activation, a background thread sends an
 * activation message through the same path.
 */
package org.zeroturnaround.jrebel.client.licensing;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zeroturnaround.common.Either;
import org.zeroturnaround.common.args.ArgChanges;
import org.zeroturnaround.common.args.ArgFormatter;
import org.zeroturnaround.common.args.store.StringListArgStore;
import org.zeroturnaround.common.exec.SafeExec;
import org.zeroturnaround.common.jvm.JavaVM;
import org.zeroturnaround.javarebel.Licensing.ActivationException;
import org.zeroturnaround.javarebel.Licensing.ExpiredLicenseException;
import org.zeroturnaround.javarebel.Licensing.SDKLicenseInfo;
import org.zeroturnaround.jrebel.client.JRebel;
import org.zeroturnaround.jrebel.client.JRebelCoreInterface;
import org.zeroturnaround.jrebel.client.args.RebelArgsBuilder;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;
import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;

public class JRebelLicensingCLI extends JRebelLicensing {

  /**
   * Source of the core interface; a new one is requested on every licensing call.
   */
  private final JRebel jrebel;

  /**
   * Supplies the path to the java executable used for each spawned licensing process.
   */
  private final JavaVM jvm;

  public JRebelLicensingCLI(JRebelConfiguration config, JRebel jrebel, JavaVM jvm, String ideId) {
    super(config, ideId);
    this.jrebel = jrebel;
    this.jvm = jvm;
  }

  @Override
  public void goOffline() throws ActivationException {
    // The null argument is sent as an empty string, so no day count reaches the licensing process.
    makeLicensingCall("goOffline", null);
  }

  @Override
  public void goOffline(int days) throws ActivationException {
    // The day count travels as its decimal text; for example 7 becomes "7".
    makeLicensingCall("goOffline", String.valueOf(days));
  }

  @Override
  public void goOnline() throws ActivationException {
    makeLicensingCall("goOnline", null);
  }

  @Override
  public void reserveSeat() throws ActivationException {
    makeLicensingCall("reserveSeat", null);
  }

  @Override
  public Either<String, SDKLicenseInfo> activateLicenseToken(String licenseToken) {
    // Removes every CR and LF so that a token pasted across lines, for example "AB\r\nCD", reaches
    // the command as the single argument "ABCD".
    licenseToken = licenseToken.replaceAll("(\\r|\\n)", "");
    return doActivationAction(new ActivationAction<String>(){
      public SDKLicenseInfo activate(String license) throws ActivationException {
        return makeLicensingCall("activateFromKey", license);
      }
    }, licenseToken);
  }

  @Override
  public Either<String, SDKLicenseInfo> validateLicenseToken(String licenseToken) {
    licenseToken = licenseToken.replaceAll("(\\r|\\n)", "");
    return doValidationAction(new ActivationAction<String>(){
      public SDKLicenseInfo activate(String license) throws ActivationException {
        return makeLicensingCall("validateFromKey", license);
      }
    }, licenseToken);
  }

  @Override
  public Either<String, SDKLicenseInfo> activateLicenseFile(File licenseFile) {
    return doActivationAction(new ActivationAction<File>(){
      public SDKLicenseInfo activate(File license) throws ActivationException {
        // An absolute path does not depend on the working directory of the child process.
        return makeLicensingCall("activateFromFile", license.getAbsolutePath());
      }
    }, licenseFile);
  }

  @Override
  public Either<String, SDKLicenseInfo> validateLicenseFile(File licenseFile) {
    return doValidationAction(new ActivationAction<File>(){
      public SDKLicenseInfo activate(File license) throws ActivationException {
        return makeLicensingCall("validateFromFile", license.getAbsolutePath());
      }
    }, licenseFile);
  }

  @Override
  public LicensingStatus getLicensingStatus() {
    // A valid license gives a status with no error and an invalid one gives MSG_NO_VALID_LICENSE.
    // An expired license yields the license carried by the exception plus MSG_LICENSE_EXPIRED. Any
    // other ActivationException is logged and rethrown unchecked.
    try {
      SDKLicenseInfo license = makeLicensingCall("getCurrentLicense", null);
      if(license.isValid()) {
        return new LicensingStatus(license, null);
      } else {
        return new LicensingStatus(license, MSG_NO_VALID_LICENSE);
      }
    }
    catch(ExpiredLicenseException e) {
      JRebelClientAdapter.getInstance().error(e);
      return new LicensingStatus(e.getLicenseInfo(), MSG_LICENSE_EXPIRED);
    }
    catch(ActivationException e) {
      // other ActivationExceptions are not expected from getCurrentLicense
      JRebelClientAdapter.getInstance().error(e);
      throw new RuntimeException("Invalid exception from licensing API", e);
    }
  }

  /**
   * Each call spawns one process. ActivationException comes out only for exit code 2 with a
   * serialized ActivationException or ExpiredLicenseException; every other failure, including I/O
   * errors and unknown exit codes, surfaces as RuntimeException.
   */
  private SDKLicenseInfo makeLicensingCall(String cmd, String arg) throws ActivationException {
    JRebelCoreInterface core = jrebel.getCoreInterface(jvm.pathToJavaExe());
    try {
      SDKLicenseInfo info;
      // The legacy flag is copied from this JVM's own rebel.license_server.legacy property and
      // defaults to "false".
      String[] vmArgs = { 
        "-Drebel.log.stdout=false",
        "-Drebel.env.ide=" + ideId,
        "-Drebel.properties=" + config.getConfigurationFile().getAbsolutePath(),
        "-Drebel.license_server.legacy=" + System.getProperty("rebel.license_server.legacy", "false")
      };
      ArgChanges proxyArgs = RebelArgsBuilder.getProxyArgs();
      if (proxyArgs.hasAdditions()) {
        // When proxy settings add arguments, the list is rebuilt with those changes applied
        // through a StringListArgStore preview and then turned back into an array.
        List<String> withProxyArgs = new StringListArgStore(new ArrayList<String>(Arrays.asList(vmArgs)), ArgFormatter.ID)
          .preview(proxyArgs);
        vmArgs = withProxyArgs.toArray(new String[withProxyArgs.size()]);
      }
      SafeExec.BinExecResult result = core.executeLicensingCommand(vmArgs, cmd, arg != null ? arg : "");
      // exit code 0: serialized license info, 1: error text, 2: serialized exception
      switch(result.exitCode) {
        case 0:
          // Checked first because an ObjectInputStream over zero bytes fails with an EOFException,
          // which would otherwise be reported as a generic communication error.
          if(result.output.length == 0) {
            throw new RuntimeException("Empty result from licensing API call: " + cmd);
          }
          try {
            Object obj = new ObjectInputStream(new ByteArrayInputStream(result.output)).readObject();
            info = (SDKLicenseInfo) obj;
          }
          catch(ClassNotFoundException e) {
            throw new RuntimeException("Invalid result from licensing API call: " + cmd, e);
          }
          break;
        case 1:
          // The process's error output becomes the message of the unchecked exception.
          throw new RuntimeException(result.errorOutput);
        case 2:
          if(result.output.length == 0) {
            throw new RuntimeException("Empty result from licensing API call: " + cmd);
          }
          try {
            Object obj = new ObjectInputStream(new ByteArrayInputStream(result.output)).readObject();
            // Serialized licensing exceptions are rethrown as checked exceptions, so callers
            // handle them as if the call had been made in-process.
            if(obj instanceof ActivationException) {
              throw (ActivationException) obj;
            } else if(obj instanceof ExpiredLicenseException) {
              throw (ExpiredLicenseException) obj;
            } else if(obj instanceof Throwable) {
              throw new RuntimeException("Invalid Exception from licensing API call: " + cmd, (Throwable) obj);
            } else {
              throw new RuntimeException("Expected exception from licensing API call: " + cmd + ", but got " + obj.getClass().getName());
            }
          }
          catch(ClassNotFoundException e) {
            throw new RuntimeException("Invalid result from licensing API call: " + cmd, e);
          }
        default:
          // Any other exit code, for example 3 or -1, is treated as a protocol error.
          throw new RuntimeException("Invalid error code (" + result.exitCode + ") from licensing API call: " + cmd);

      }
      // Reached only from case 0, the only branch that assigns info.
      return info;
    }
    catch(IOException e) {
      // Covers failures while running the process or reading the serialized object.
      throw new RuntimeException("Error communicating with licensing API", e);
    }
  }

  @Override
  protected synchronized void fireActivationEvent() {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          makeLicensingCall("sendActivationMessage", null);
        }
        catch(ActivationException ignore) {
          // ignore
        }
      }
    }, "Activation");
    thread.setDaemon(true);
    thread.start();
  }
}

/*
 * Base class for the licensing front ends. Each subclass supplies the license operations. The
 * shared helpers turn one activation or validation call into an Either: the right side holds a
 * valid license and the left side holds a message for the user. A subclass wraps its backend call
 * in an ActivationAction and passes it, with the input, to doActivationAction or
 * doValidationAction. Both helpers run the action, log any ActivationException through the client
 * adapter and map faults to text through extractMessage. Only the activation helper calls
 * fireActivationEvent after a valid result.
 */
package org.zeroturnaround.jrebel.client.licensing;

import java.io.File;
import java.util.Calendar;

import org.zeroturnaround.common.Either;
import org.zeroturnaround.javarebel.Licensing.ActivationException;
import org.zeroturnaround.javarebel.Licensing.SDKLicenseInfo;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;
import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;

public abstract class JRebelLicensing {
  
  /**
   * Reported by subclasses in a LicensingStatus when the current license comes back as expired.
   */
  protected static final String MSG_LICENSE_EXPIRED = "Your JRebel license has expired!";

  /**
   * Also the fallback text in LicensingStatus.toEither when a status is invalid but carries no
   * error.
   */
  protected static final String MSG_NO_VALID_LICENSE = "You do not have a valid license!";

  /**
   * Unlike config this is not final; the command-line subclass passes it to the licensing process
   * as the rebel.env.ide system property.
   */
  protected String ideId;

  protected final JRebelConfiguration config;

  public JRebelLicensing(JRebelConfiguration config, String ideId) {
    this.config = config;
    this.ideId = ideId;
  }

  public abstract void goOffline() throws ActivationException;

  public abstract void goOffline(int days) throws ActivationException;

  public abstract void goOnline() throws ActivationException;

  public abstract void reserveSeat() throws ActivationException;

  public abstract Either<String, SDKLicenseInfo> activateLicenseToken(String licenseToken);

  public abstract Either<String, SDKLicenseInfo> validateLicenseToken(String licenseToken);

  public abstract Either<String, SDKLicenseInfo> activateLicenseFile(File licenseFile);

  public abstract Either<String, SDKLicenseInfo> validateLicenseFile(File licenseFile);

  public abstract LicensingStatus getLicensingStatus();

  /**
   * A non-null fault string always wins over the code-based text.
   */
  public String extractMessage(ActivationException e) {
    if(e.getFaultString() != null) {
      return e.getFaultString();
    }
    // With no fault string, the fault code selects a fixed message; codes not listed fall through
    // to default.
    switch(e.getFaultCode()) {
      case ActivationException.TEMP_FILE_WRITE:
        return "Error saving temproary file";
      case ActivationException.LICENSE_FILE_WRITE:
        return "Error saving license file";
      case ActivationException.PROPERTIES_FILE_WRITE:
        return "Error saving properties file";
      case ActivationException.LS2_CONNECT_FAILURE:
        return "Error connecting to license server";
      case ActivationException.INVALID_KEY_STRING:
        return "Invalid license code";
      case ActivationException.LS_NOT_CONFIGURED:
        return "License server not configured?";
      case ActivationException.INVALID_LICENSE:
        return "Invalid license";
      case ActivationException.MYJREBEL_CONNECTION_ERROR:
        return "Unable to connect to myJRebel";
      case ActivationException.LICENSE_EXPIRED:
        return "The license has expired";
      case ActivationException.MYJREBEL_LIMIT_EXCEEDED: {
        return "The myJRebel license has been activated too many times, please contact support";
      }
      case ActivationException.FILE_DOES_NOT_EXIST:
        return "The provided License file does not exist or is unreadable";
      default:
        // license type 5 is the evaluation license
        if (e.getLicenseInfo() != null && e.getLicenseInfo().getLicenseType() == 5 && e.getLicenseInfo().getValidUntil().before(Calendar.getInstance())) {
          return "You have already used up your 14-day JRebel trial period. To extend the period, please contact sales@licensing.example";
        }
        return "Error(" + e.getFaultCode() + ") occured: " + e.getFaultString();
    }
  }

  /**
   * A valid license yields right and starts fireActivationEvent before returning; an invalid one
   * yields left "Not a valid license"; an ActivationException is logged and turned into text by
   * extractMessage. Unchecked exceptions from the action propagate to the caller.
   */
  protected <T> Either<String, SDKLicenseInfo> doActivationAction(ActivationAction<T> action, T licenseInput) {
    try {
      SDKLicenseInfo license = action.activate(licenseInput);
      if(license.isValid()) {
        fireActivationEvent();
        return Either.<String, SDKLicenseInfo>right(license);
      } else {
        return Either.<String, SDKLicenseInfo>left("Not a valid license");
      }
    }
    catch(ActivationException e) {
      JRebelClientAdapter.getInstance().error(e);
      return Either.<String, SDKLicenseInfo>left(extractMessage(e));
    }
  }

  /**
   * Hook run only after a successful activation; empty here, so nothing happens unless a subclass
   * overrides it.
   */
  protected void fireActivationEvent() {
    
  }

  /**
   * Same flow as doActivationAction, except that a valid license never triggers
   * fireActivationEvent.
   */
  protected <T> Either<String, SDKLicenseInfo> doValidationAction(ActivationAction<T> action, T licenseInput) {
    try {
      SDKLicenseInfo license = action.activate(licenseInput);
      if(license.isValid()) {
        return Either.<String, SDKLicenseInfo>right(license);
      } else {
        return Either.<String, SDKLicenseInfo>left("Not a valid license");
      }
    }
    catch(ActivationException e) {
      JRebelClientAdapter.getInstance().error(e);
      return Either.<String, SDKLicenseInfo>left(extractMessage(e));
    }
  }

  /**
   * Lets each subclass plug its backend call, taking a token String or a license File as T, into
   * the shared helpers.
   */
  protected static interface ActivationAction<T> {

    SDKLicenseInfo activate(T licenseInput) throws ActivationException;
  }
}

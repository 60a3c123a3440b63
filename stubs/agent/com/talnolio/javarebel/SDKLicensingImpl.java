/*
 * Stand-in for the agent's licensing, which is a licence server's client: it ALWAYS REFUSES. No
 * license is ever current or activated, and no key, file or setting changes that.
 */
package com.talnolio.javarebel;

import java.io.File;

import org.zeroturnaround.javarebel.LicenseInfo;
import org.zeroturnaround.javarebel.Licensing;

public class SDKLicensingImpl implements Licensing {

  public boolean isEnterprise() {
    return false;
  }

  public boolean isLiveRebelEnabled() {
    return false;
  }

  public SDKLicenseInfo getCurrentLicense() {
    return new LicenseInfo(SDKLicenseInfo.LICENSE_TYPE_NONE, false, "No license");
  }

  public SDKLicenseInfo activateFromKey(String key) throws ActivationException {
    return validateFromKey(key);
  }

  public SDKLicenseInfo activateFromFile(File key) throws ActivationException {
    return validateFromFile(key);
  }

  public SDKLicenseInfo validateFromKey(String key) throws ActivationException {
    throw new ActivationException(ActivationException.INVALID_KEY_STRING, null);
  }

  public SDKLicenseInfo validateFromFile(File key) throws ActivationException {
    throw new ActivationException(key.exists() ? ActivationException.INVALID_LICENSE : ActivationException.FILE_DOES_NOT_EXIST, null);
  }

  public void goOffline(int duration) throws ActivationException {
    throw new ActivationException(ActivationException.LS_NOT_CONFIGURED, null);
  }

  public void goOnline() throws ActivationException {
    throw new ActivationException(ActivationException.LS_NOT_CONFIGURED, null);
  }
}

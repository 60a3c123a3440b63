package org.zeroturnaround.javarebel;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.Calendar;

/**
 * License info that crosses process boundaries: the agent's licensing process writes it and the
 * client reads it, so it lives in the SDK that both share.
 */
public class LicenseInfo implements Licensing.SDKLicenseInfo, Serializable {

  /**
   * Fixed, so that the writing process and the reading process agree on the serialized form.
   */
  private static final long serialVersionUID = 1L;

  private final int licenseType;
  private final boolean valid;
  private final String errorMessage;

  /**
   * A license of which only its type, validity and error are known.
   */
  public LicenseInfo(int licenseType, boolean valid, String errorMessage) {
    this.licenseType = licenseType;
    this.valid = valid;
    this.errorMessage = errorMessage;
  }

  public int getLicenseType() {
    return licenseType;
  }

  public boolean isValid() {
    return valid;
  }

  /**
   * Only the type, validity and error are held. Dates, licensee, location and file are always null
   * here.
   */
  public Calendar getValidFrom() {
    return null;
  }

  public Calendar getValidUntil() {
    return null;
  }

  public String getLicenseeName() {
    return null;
  }

  public String getAdditionalInfo() {
    return null;
  }

  public boolean isOfflineLease() {
    return false;
  }

  public URI getLicenseLocation() {
    return null;
  }

  public File getLicenseFile() {
    return null;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    // licenseType indexes LICENSES, so a value outside its range throws. For example, an invalid
    // license with error E gives "<name> (not valid: E)".
    return LICENSES[licenseType] + (valid ? "" : " (not valid" + (errorMessage != null ? ": " + errorMessage : "") + ")");
  }
}

/*
 * Immutable pair of license info and an optional error message, with queries on license type and
 * validity. A status is valid when it has no error, has a license, and that license reports itself
 * valid. toEither turns this into the same Either shape the licensing helpers return.
 */
package org.zeroturnaround.jrebel.client.licensing;

import java.util.Calendar;

import org.zeroturnaround.common.Either;
import org.zeroturnaround.javarebel.Licensing.SDKLicenseInfo;

public class LicensingStatus {

  /**
   * 86,400,000 milliseconds.
   */
  private static final long MS_PER_DAY = 24 * 60 * 60 * 1000;

  public final SDKLicenseInfo license;

  public final String error;

  public LicensingStatus(SDKLicenseInfo license, String error) {
    this.license = license;
    this.error = error;
  }

  public Either<String, SDKLicenseInfo> toEither() {
    if(isValid()) {
      return Either.<String, SDKLicenseInfo>right(license);
    } else {
      return Either.<String, SDKLicenseInfo>left(hasError() ? error : JRebelLicensing.MSG_NO_VALID_LICENSE);
    }
  }

  public boolean hasLicense() {
    return license != null;
  }

  public boolean hasServerLicense() {
    // Accepts types 1, 2 and 3, which is wider than the type 2 or 3 check used by the seat
    // reserver.
    return hasLicense() && (2 == license.getLicenseType() || 
      3 == license.getLicenseType() ||
      1 == license.getLicenseType());
  }

  public boolean hasValidLicenseType() {
    // Any type except 0 counts, provided a license is present.
    return hasLicense() && (license.getLicenseType() != 0);
  }

  public boolean hasError() {
    return error != null;
  }

  public boolean isValid() {
    return !hasError() && hasLicense() && license.isValid();
  }

  /**
   * Requires a non-null license, because there is no hasLicense check. Integer division drops
   * partial days and one is added, so 36 hours left gives 1 + 1 = 2, and 10 hours left gives 0 + 1
   * = 1. Returns null for any type other than 5, or when no end date is set.
   */
  public Integer evaluationExpiryDays() {
    int licenseType = license.getLicenseType();
    // license type 5 is the evaluation license
    if ( (5 == licenseType) && (license.getValidUntil() != null)) {
      long current = Calendar.getInstance().getTimeInMillis();
      long validUntil = license.getValidUntil().getTimeInMillis();
      long ms = validUntil - current;
      long days = ms / MS_PER_DAY;
      return (int) (days + 1); // + 1 to round up to next day
    } else {
      return null;
    }
  }

  @Override
  public String toString() {
    return "LicensingStatus [ hasLicense = " + hasLicense() + " ; error = '" + error + "' ]";
  }
}

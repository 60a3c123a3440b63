package org.zeroturnaround.javarebel;

import java.io.File;
import java.net.URI;
import java.util.Calendar;

/**
 * Provides API for querying and activating JavaRebel product licenses.
 */
public interface Licensing {

  /**
   * Returns a flag enterprise edition of JavaRebel is activated.
   * 
   * @return the flag indicating JavaRebel Enterprise is activated
   */
  public boolean isEnterprise();

  /**
   * Returns a flag LiveRebel feature is activated.
   * 
   * @return the flag indicating whether LiveRebel is enabled
   */
  public boolean isLiveRebelEnabled();

  /**
   * Returns description of currently activated license.
   * 
   * @return An object representing the information about current license or null if no license is activated.
   * 
   * @throws ExpiredLicenseException
   *           if a license has been activated but expired.
   */
  public SDKLicenseInfo getCurrentLicense() throws ExpiredLicenseException;

  /**
   * Activates license from a license key string. If successful it installs the license to JRebel permanently enabling JRebel.
   * 
   * @param key
   *          The license key to be activated
   * @return An object representing the information about current license or null if no license is activated.
   * 
   * @throws ActivationException
   *           If an error occurs while trying to activate the key.
   * 
   * @throws ExpiredLicenseException
   *           If a license has been activated but expired. Inspect the details of the exception for more information.
   */
  public SDKLicenseInfo activateFromKey(String key) throws ActivationException, ExpiredLicenseException;

  /**
   * Activates license from a license key file. If successful it installs the license to JRebel permanently enabling JRebel.
   * 
   * @param key
   *          The license file to be activated
   * @return An object representing the information about current license or null if no license is activated.
   * 
   * @throws ActivationException
   *           If an error occurs while trying to activate the key.
   * @throws ExpiredLicenseException
   *           If a license has been activated but expired. Inspect the details of the exception for more information.
   */
  public SDKLicenseInfo activateFromFile(File key) throws ActivationException, ExpiredLicenseException;

  /**
   * Validates a license key similar to {@link #activateFromKey(String)} but doesn't permanently install license to JRebel.
   * 
   * @param key
   *          The license key to be validated
   * @return An object representing the information about requested license key or null if given key is invalid.
   * 
   * @throws ActivationException
   *           If an error occurs while trying to validating the key.
   * @throws ExpiredLicenseException
   *           If a license has expired, but otherwise valid. Inspect the details of the exception for more information.
   */
  public SDKLicenseInfo validateFromKey(String key) throws ActivationException, ExpiredLicenseException;

  /**
   * Validates a license file similar to {@link #activateFromFile(File)} but doesn't permanently install license to JRebel.
   * 
   * @param key
   *          The license key file to be validated
   * @return An object representing the information about requested license key or null if given file is invalid.
   * 
   * @throws ActivationException
   *           If an error occurs while trying to validating the key file.
   * @throws ExpiredLicenseException
   *           If a license has been activated but expired. Inspect the details of the exception for more information.
   */
  public SDKLicenseInfo validateFromFile(File key) throws ActivationException, ExpiredLicenseException;

  /**
   * Requests an offline lease of the license.
   * 
   * @param duration
   *          The length of offline lease.
   */
  public void goOffline(int duration) throws ActivationException;

  /**
   * Ends the offline lease and returns to online mode.
   */
  public void goOnline() throws ActivationException;

  /**
   * An object representing the information about a license key.
   */
  public interface SDKLicenseInfo {
    /** The string representations of various license types */
    public static final String[] LICENSES = { "None", "myJRebel", "License server 1", "License server 2", "License file", "Evaluation" };

    /** No license type **/
    public static final int LICENSE_TYPE_NONE = 0;
    /** myJRebel license **/
    public static final int LICENSE_TYPE_MYJREBEL = 1;
    /** License server 1 license **/
    public static final int LICENSE_TYPE_LSERVER1 = 2;
    /** License server 2 license **/
    public static final int LICENSE_TYPE_LSERVER2 = 3;
    /** File based license **/
    public static final int LICENSE_TYPE_FILE = 4;
    /** Evaluation license **/
    public static final int LICENSE_TYPE_EVAL = 5;

    /**
     * @return The type of license. Should be one of the LICENSE_TYPE_ constants in this class.
     */
    public int getLicenseType();

    /**
     * @return Whether the license is valid.
     */
    public boolean isValid();

    /**
     * @return The date from which the license is valid.
     */
    public Calendar getValidFrom();

    /**
     * @return The date until which the license is valid.
     */
    public Calendar getValidUntil();

    /**
     * @return The name of the licensee.
     */
    public String getLicenseeName();

    /**
     * @return Additional information about the license or null if there is no additional information.
     */
    public String getAdditionalInfo();

    /**
     * @return True if the license has been leased offline.
     */
    public boolean isOfflineLease();

    /**
     * @return URI of the license source - a license server location or file/ directory location
     */
    public java.net.URI getLicenseLocation();

    /**
     * If the license type is {@link #LICENSE_TYPE_FILE} this represents the file the license was read from.
     * 
     * @return The license file or null if not applicable.
     */
    public File getLicenseFile();

    /**
     * Return the reason why the license is invalid, or null if no particular error message is available.
     * 
     * @return The error message as a string.
     */
    public String getErrorMessage();
  }

  /**
   * Exception indicating there was an error activating a license key.
   */
  public class ActivationException extends Exception {

    /**
     * An error occurred when trying to write to a temporary file.
     */
    public static final int TEMP_FILE_WRITE = 1;

    /**
     * An error occurred when trying to write to the license file.
     */
    public static final int LICENSE_FILE_WRITE = 2;

    /**
     * The license is invalid.
     */
    public static final int INVALID_LICENSE = 3;
    /**
     * An error occurred when trying to write to the properties file.
     */
    public static final int PROPERTIES_FILE_WRITE = 4;

    /**
     * Failed to connect to license server 2.
     */
    public static final int LS2_CONNECT_FAILURE = 5;

    /**
     * License server is not configured.
     */
    public static final int LS_NOT_CONFIGURED = 6;

    /**
     * Invalid key string.
     */
    public static final int INVALID_KEY_STRING = 7;

    /**
     * Error connecting to myJRebel.
     */
    public static final int MYJREBEL_CONNECTION_ERROR = 8;
    /**
     * License expired.
     */
    public static final int LICENSE_EXPIRED = 9;
    /** myJRebel limit exceeded **/
    public static final int MYJREBEL_LIMIT_EXCEEDED = 10;
    /** File does not exist **/
    public static final int FILE_DOES_NOT_EXIST = 11;

    /**
     * Holds one of the constants above (1 to 11). It is protected so ExpiredLicenseException can
     * overwrite it after its super constructor has run.
     */
    protected int faultCode;
    /**
     * Set only by the SDKLicenseInfo constructor, so it is null for the other two.
     */
    protected SDKLicenseInfo licenseInfo;
    /**
     * May be null, since the two-argument constructor passes null.
     */
    protected String faultString;

    /**
     * @param fault
     *          one of this class public constants.
     * @param e
     *          The exception to be attached.
     */
    public ActivationException(int fault, Exception e) {
      // No fault string: getFaultString returns null here. The cause e may also be null.
      this(fault, e, null);
    }

    /**
     * @param response
     *          The license info whose error message is attached.
     */
    public ActivationException(SDKLicenseInfo response) {
      // The response must not be null, because getErrorMessage is called on it before anything
      // else. Fault code is INVALID_LICENSE (3) and there is no cause.
      this(INVALID_LICENSE, null, response.getErrorMessage());

      // Assigned after the delegating call because this(...) must come first and the
      // three-argument constructor has no license info parameter.
      this.licenseInfo = response;
      // Calls getErrorMessage a second time; the stored string is whatever this call returns.
      this.faultString = response.getErrorMessage();
    }

    /**
     * @param fault
     *          one of this class public constants.
     * @param e
     *          The exception to be attached.
     * @param faultStr
     *          Message to be attached to exception.
     */
    public ActivationException(int fault, Exception e, String faultStr) {
      // Throwable(Throwable) sets getMessage to the cause's toString, or null with no cause.
      // faultStr never becomes the exception message and is reachable only through getFaultString.
      super(e);

      this.faultCode = fault;
      this.faultString = faultStr;
    }

    /**
     * @return One of public constants in ActivationException class.
     */
    public int getFaultCode() {
      // For an ExpiredLicenseException this is always LICENSE_EXPIRED (9), whatever super set.
      return this.faultCode;
    }

    /**
     * @return The attached license info, or null.
     */
    public SDKLicenseInfo getLicenseInfo() {
      return this.licenseInfo;
    }

    /**
     * @return Fault string set - message.
     */
    public String getFaultString() {
      return this.faultString;
    }
  }

  /**
   * Exception indicating that a license has been activated but is expired.
   */
  public class ExpiredLicenseException extends ActivationException {
    /**
     * A subclass of ActivationException, so a catch for ActivationException also catches it. A
     * catch meant for expiry alone must come before the general one.
     */
    public ExpiredLicenseException(SDKLicenseInfo response) {
      super(response);
      // Must follow super(response), which sets INVALID_LICENSE (3). No constructor takes both
      // license info and a fault code, so it is overwritten here.
      this.faultCode = LICENSE_EXPIRED;
    }
  }

}

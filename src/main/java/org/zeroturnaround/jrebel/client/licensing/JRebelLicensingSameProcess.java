/*
 * Performs licensing inside the current JVM. The constructor builds a JRebelLicensingClassLoader
 * over the given jar, with the supplied parent, loads a fixed SDK implementation class from it and
 * keeps that single Licensing instance. Every operation then calls the instance directly. Unlike
 * the command-line variant, both validate methods also go through doActivationAction. Seat
 * reservation is not supported.
 */
package org.zeroturnaround.jrebel.client.licensing;

import java.io.File;
import java.net.MalformedURLException;

import org.zeroturnaround.common.Either;
import org.zeroturnaround.javarebel.Licensing;
import org.zeroturnaround.javarebel.Licensing.ActivationException;
import org.zeroturnaround.javarebel.Licensing.ExpiredLicenseException;
import org.zeroturnaround.javarebel.Licensing.SDKLicenseInfo;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;
import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;

public class JRebelLicensingSameProcess extends JRebelLicensing {

  private final Licensing licensing;

  private final File jrebelJar;

  /**
   * Construction fails with RuntimeException, after logging, if the jar path cannot become a URL
   * or the class cannot be loaded or instantiated.
   */
  public JRebelLicensingSameProcess(JRebelConfiguration config, File jrebelJar, ClassLoader parent, String ideId) {
    super(config, ideId);
    this.jrebelJar = jrebelJar;
    licensing = loadLicensingImpl(createLicensingCL(parent));
  }

  private ClassLoader createLicensingCL(ClassLoader parent) {
    try {
      return new JRebelLicensingClassLoader(jrebelJar.toURI().toURL(), parent);
    }
    catch(MalformedURLException e) {
      JRebelClientAdapter.getInstance().error(e);
      throw new RuntimeException(e);
    }
  }

  private Licensing loadLicensingImpl(ClassLoader classLoader) {
    try {
      Class<?> clazz = classLoader.loadClass("com.talnolio.javarebel.SDKLicensingImpl");
      // newInstance needs an accessible no-argument constructor; a missing class, a failed cast or
      // a constructor failure all land in the catch below.
      return (Licensing) clazz.newInstance();
    }
    catch(Exception e) {
      JRebelClientAdapter.getInstance().error(e);
      throw new RuntimeException(e);
    }
  }

  @Override
  public void goOffline() throws ActivationException {
    // Here the no-argument form defaults to one day, while the command-line variant sends no day
    // count.
    goOffline(1);
  }

  @Override
  public void goOffline(int days) throws ActivationException {
    licensing.goOffline(days);
  }

  @Override
  public void goOnline() throws ActivationException {
    licensing.goOnline();
  }

  @Override
  public Either<String, SDKLicenseInfo> activateLicenseToken(String licenseToken) {
    // Removes CR and LF the same way as the command-line variant, so "AB\r\nCD" becomes "ABCD".
    licenseToken = licenseToken.replaceAll("(\\r|\\n)", "");
    return doActivationAction(new ActivationAction<String>(){
      public SDKLicenseInfo activate(String license) throws ActivationException {
        return licensing.activateFromKey(license);
      }
    }, licenseToken);
  }

  @Override
  public Either<String, SDKLicenseInfo> validateLicenseToken(String licenseToken) {
    licenseToken = licenseToken.replaceAll("(\\r|\\n)", "");
    return doActivationAction(new ActivationAction<String>(){
      public SDKLicenseInfo activate(String license) throws ActivationException {
        return licensing.validateFromKey(license);
      }
    }, licenseToken);
  }

  @Override
  public Either<String, SDKLicenseInfo> activateLicenseFile(File licenseFile) {
    return doActivationAction(new ActivationAction<File>(){
      public SDKLicenseInfo activate(File license) throws ActivationException {
        return licensing.activateFromFile(license);
      }
    }, licenseFile);
  }

  @Override
  public Either<String, SDKLicenseInfo> validateLicenseFile(File licenseFile) {
    return doActivationAction(new ActivationAction<File>(){
      public SDKLicenseInfo activate(File license) throws ActivationException {
        return licensing.validateFromFile(license);
      }
    }, licenseFile);
  }

  @Override
  public LicensingStatus getLicensingStatus() {
    try {
      // An expired license is reported with the license taken from the exception; otherwise the
      // status is valid, or carries MSG_NO_VALID_LICENSE.
      SDKLicenseInfo license = licensing.getCurrentLicense();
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
  }

  @Override
  public void reserveSeat() throws ActivationException {
    // Always throws the unchecked UnsupportedOperationException rather than an
    // ActivationException.
    throw new UnsupportedOperationException();
  }
}

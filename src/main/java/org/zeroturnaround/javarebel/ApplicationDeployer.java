package org.zeroturnaround.javarebel;

import java.io.File;

/**
 * Implements deploying specific application. <br>
 * 
 * Used with {@link HostIntegration#registerHost}.
 * 
 */
public interface ApplicationDeployer {

  /**
   * 
   * @return whether implementation methods have valid implementation, for example {@link ApplicationDeployer#rename(String)} returns non-null
   */
  public boolean isDeploySupported();
  
  /**
   * Starts re-deploying the application to specified location
   * 
   * @param name
   * @param location 
   * @param host
   */
  public void deploy(String name, File location, String host) throws Throwable;

  /**
   * Rename application name to name which is wished.
   */
  public String rename(String appName);

}

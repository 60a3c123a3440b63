/*
 * Declares the calls for registering and unregistering applications by their deployed File,
 * attaching an undeployer to a deployable file, and recording excluded paths and a version flag
 * file.
 */
package org.zeroturnaround.javarebel;

import java.io.File;
import java.util.Collection;

/**
 * Application integration facade for JRebel integration.
 * <p>
 * 
 * Registers applications, their undeployers and versions.
 * 
 */
public interface ApplicationIntegration {

    public void registerApplication(File file);

    public void unregisterApplication(File file);

    public void registerDeployer(File deployableFile, ApplicationUndeployer undeployer);

    public void setExcludePathsForDeletingOnUpdate(Collection paths);

    public void registerVersion(File versionFlagFile);
    
    /**
     * Unlike the File-based pair above, this registration is keyed by appName, the same key
     * _unregisterApplication receives.
     */
    public void _registerApplication(String appName, String name, RebelServletContext servletContext);

    public void _unregisterApplication(String appName);

}

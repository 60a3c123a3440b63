package org.zeroturnaround.javarebel;

/**
 * Implements the undeploy operation of specific application.
 * <p>
 * 
 * Used with {@link HostIntegration#registerApplication}.
 * 
 */
public interface ApplicationUndeployer {

    /**
     * 
     * @return whether {@link #undeploy} method has valid implementation
     */
    public boolean isUndeploySupported();

    /**
     * Undeploys the application.
     * 
     * @throws Throwable
     */
    public void undeploy() throws Throwable;
}

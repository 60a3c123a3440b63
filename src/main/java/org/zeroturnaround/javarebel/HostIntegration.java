package org.zeroturnaround.javarebel;

import java.util.List;

/**
 * Virtual host automatic redeployment.
 * <p>
 * 
 * Each server can have zero or more virtual hosts, and each host can have
 * several deployed applications.
 * 
 * <pre>
 * Application1 (*) ----- (1) Virtual host 1
 * Application2 (*) ----- (1) Virtual host 1</pre>
 * 
 * <p>
 * Hosts are registered with {@link #registerHost} and applications with
 * {@link #registerApplication(RebelServletContext, ApplicationUndeployer)}.
 * {@link #registerRoot} must also be called.
 * 
 */
public interface HostIntegration {

    /**
     * As with the named overload, registerRoot must also be called.
     */
    public void registerHost(Object server, ApplicationDeployer deployer);

    /** 
     * NB! you also need to call HostIntegration.registerRoot() to make app deployment work on specific host
     * @param hostName can be null (if supported by server)
     */
    public void registerHost(Object server, String hostName, ApplicationDeployer deployer);

    /**
     * You need to call this method when you just want to enable deploying and undeploying the application (will work for single instance servers)
     */
    public void registerDefault(Object server);

    /**
     * Returns null from the no-op implementation HostIntegrationFactory uses when no
     * implementation class is found.
     */
    public Object getDefaultHost();

    /** Registers the request scheme, host and port the server is reachable on. */
    public void registerRoot(Object server, String requestScheme, String serverHost, int serverPort);

    /**
     * @param contextPath contextPath of the application.
     */
    public void registerContextPath(RebelServletContext context, Object vhost, String contextPath);

    /**
     * Establishes naming relation between application instance and its virtual host.
     * 
     * @param servletContext
     */
    public void registerApplication(RebelServletContext servletContext, ApplicationUndeployer undeployer);

	public void setUseDefaultDeployerForAllHosts(boolean useDefaultDeployerForAllHosts);

	/**
	 * May return null, as the factory's no-op implementation does for every name.
	 */
	public ApplicationDeployer getDeployer(String hostDNSName);

	public String getDefaultHostName();
	
	public void setDefaultHostName(String defaultHostName);

	/**
	 * Raw list; the no-op implementation returns null rather than an empty list.
	 */
	public List getVirtualHostNames();

	/**
	 * Always false in the no-op implementation, whatever setVirtualHostsSupported was given.
	 */
	public boolean isVirtualHostsSupported();

	public void setVirtualHostsSupported(boolean virtualHostsSupported);
}

package org.zeroturnaround.javarebel;

public interface ServerIntegration {
	
	/**
	 * Sets whether the exclusive domain lock is enabled.
	 * 
	 * @param exclusiveDomainLock
	 */
	public void setExclusiveDomainLockEnabled(boolean exclusiveDomainLock);
	
	public void fireServerInit(String serverImplementation, String version, boolean autoAppRecompile);

	public void fireServerRunning();

	/**
	 * Scheme and port are passed as given; this interface checks neither.
	 */
	public void registerHttpSocket(String scheme, int portNumber);

}

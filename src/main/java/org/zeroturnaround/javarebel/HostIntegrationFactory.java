/*
 * Supplies one process-wide HostIntegration, chosen once during class initialization. It loads an
 * implementation class by name through reflection. If that class is absent, it falls back to an
 * inline implementation whose methods do nothing and return null or false. Every getInstance()
 * call returns that same object.
 */
package org.zeroturnaround.javarebel;

import java.util.List;

public class HostIntegrationFactory {

  private static final HostIntegration INSTANCE;

  static {
    HostIntegration inst = null;
    try {
      Class integrationClass = Class.forName("com.talnolio.javarebel.SDKHostIntegrationImpl");
      inst = (HostIntegration)integrationClass.newInstance();
    } catch (ClassNotFoundException e) {
      // ignored - the no-op implementation below is used instead
    } catch (InstantiationException e) {
      e.printStackTrace();
      // Rethrowing from the static initializer makes class initialization fail with
      // ExceptionInInitializerError, so an implementation that exists but cannot be instantiated
      // is not silently replaced by the no-op one.
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }

    if (inst == null) {
      inst = new HostIntegration() {
        public void registerHost(Object server, ApplicationDeployer deployer) {}
        public void registerDefault(Object server) {}
        public Object getDefaultHost() {return null;}
        public void registerRoot(Object server, String protocol, String host, int port) {}
        public void registerContextPath(RebelServletContext sc, Object server, String contextPath) {}
        public void registerApplication(RebelServletContext sc, ApplicationUndeployer deployer) {}
        public void registerHost(Object host, String name, ApplicationDeployer deployer) {}
        // In this fallback, getVirtualHostNames, getDefaultHost, getDefaultHostName and
        // getDeployer return null, so callers must handle null.
        public List getVirtualHostNames() {return null;}
        public String getDefaultHostName() {return null;}
        public void setDefaultHostName(String defaultHostName) {}
        public ApplicationDeployer getDeployer(String virtualHostName) {return null;}
        public void setUseDefaultDeployerForAllHosts(boolean useDefaultDeployerForAllHosts) {}
        public boolean isVirtualHostsSupported() {
			return false;
		}
        public void setVirtualHostsSupported(boolean virtualHostsSupported) {}
      };

    }

    INSTANCE = inst;
  }

  public static HostIntegration getInstance() {
    return INSTANCE;
  }
}

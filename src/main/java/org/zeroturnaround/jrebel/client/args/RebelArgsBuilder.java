package org.zeroturnaround.jrebel.client.args;

import java.io.File;

import org.zeroturnaround.common.args.ArgChanges;
import org.zeroturnaround.jrebel.client.JRebel;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;

/**
 * Collects the arguments that install an agent jar, each made by its {@link RebelArgs} factory.
 */
public class RebelArgsBuilder {

  /**
   * Public, so callers read the collected changes from here once the calls are done.
   */
  public final ArgChanges changes = new ArgChanges();

  private final JRebel jrebel;

  public RebelArgsBuilder(JRebel jrebel) {
    this.jrebel = jrebel;
  }

  public void javaagent() {
    changes.add(RebelArgs.agent(jrebel.getJarFile()));
  }

  public void noverify() {
    changes.add(RebelArgs.NOVERIFY);
  }

  /**
   * -noverify only where the jar needs it next to the javaagent.
   */
  public void optNoverify() {
    if (jrebel.needsNoVerifyWithJavaagent()) {
      noverify();
    }
  }

  /**
   * The bootstrap jar and the agent jar itself on the boot classpath.
   */
  public void bootClasspathWithAgentJar(File bootstrapJar) {
    changes.add(RebelArgs.bootClasspath(bootstrapJar, jrebel.getJarFile()));
  }

  public void bootClasspathWithoutAgentJar(File bootstrapJar) {
    changes.add(RebelArgs.bootClasspath(bootstrapJar));
  }

  public void nativeAgent(boolean is64) {
    // getValue is null when the library is missing, and that null is passed on as it is.
    changes.add(RebelArgs.nativeAgent(jrebel.getNativeAgent().agentLibForCurrentOS(is64).getValue()));
  }

  public void proxySettings(JRebelConfiguration config) {
    // The config is not used. The settings come from this VM's system properties.
    changes.merge(getProxyArgs());
  }

  /**
   * The HTTP proxy settings of this VM, those that are set.
   */
  public static ArgChanges getProxyArgs() {
    ArgChanges result = new ArgChanges();
    String host = System.getProperty("http.proxyHost");
    String port = System.getProperty("http.proxyPort");
    String nonProxyHosts = System.getProperty("http.nonProxyHosts");
    // Each property is added on its own, so a host without a port yields only the host argument.
    if (host != null) {
      result.add(RebelArgs.httpProxyHost(host));
    }
    if (port != null) {
      result.add(RebelArgs.httpProxyPort(port));
    }
    if (nonProxyHosts != null) {
      result.add(RebelArgs.httpNonProxyHosts(nonProxyHosts));
    }
    return result;
  }
}

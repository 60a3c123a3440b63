/*
 * Static factories that describe each JVM option and system property JRebel adds to or removes
 * from a launch, built through Arg as ArgOpaque or ArgTriple values. JRebel builds the agent,
 * native agent and boot classpath entries with a placeholder path when undoing or detecting an
 * install, so these three carry a value pattern from withValuesMatching instead of relying on the
 * exact path.
 */
package org.zeroturnaround.jrebel.client.args;

import java.io.File;

import org.zeroturnaround.common.Pair;
import org.zeroturnaround.common.args.Arg;
import org.zeroturnaround.common.args.ArgOpaque;
import org.zeroturnaround.common.args.ArgTriple;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;

/**
 * Definitions of all JRebel args.
 */
public class RebelArgs {

  public static ArgOpaque NOVERIFY = Arg.simple("-noverify");

  /**
   * Stands for -Xshareclasses:none; the pattern accepts only the value none.
   */
  public static ArgTriple<String> SHARECLASSES_NONE = Arg.triple("-Xshareclasses", ":", "none").withValuesMatching("none");

  public static ArgTriple<String> configFile(JRebelConfiguration config) {
    return Arg.propertyWithPath("rebel.properties", config.getConfigurationFile());
  }

  /**
   * Agent path.
   * @param rebelJar the jrebel jar that we are installing
   */
  public static ArgTriple<String> agent(File rebelJar) {
    // The pattern accepts any value ending in jrebel.jar, e.g. /opt/jr/jrebel.jar but not
    // /opt/jr/jrebel.jar.bak, so the file passed in need not equal the installed path.
    return Arg.tripleWithPath("-javaagent", ":", rebelJar).withValuesMatching(".*jrebel\\.jar");
  }

  public static ArgTriple<Pair<String, String[]>> nativeAgent(File rebelLib) {
    // Accepts a value containing libjrebel, jrebel32.dll or jrebel64.dll anywhere, e.g.
    // /opt/jr/lib/libjrebel64.so, covering Unix library names and both Windows DLL names.
    return Arg.agentWithPaths("-agentpath", ":", rebelLib).withValuesMatching(".*(libjrebel|jrebel32\\.dll|jrebel64\\.dll).*");
  }

  public static ArgTriple<String[]> bootClasspath(File... cp) {
    // Varargs, so it may be called with no files, as JRebel's undo and enabled checks do; the
    // pattern then matches a prepended boot classpath value containing jrebel followed later by
    // bootstrap, e.g. /home/u/jrebel/bootcache/jrebel-bootstrap.jar.
    return Arg.tripleWithPaths("-Xbootclasspath/p", ":", cp).withValuesMatching(".*jrebel.*bootstrap.*");
  }

  public static ArgTriple<String> notificationUrl(String url) {
    return Arg.property("rebel.notification.url", url);
  }

  public static ArgTriple<String> rebelLog(JRebelConfiguration config) {
    return Arg.option(config.rebelLog());
  }

  public static ArgTriple<String> rebelLogDebug() {
    return Arg.property("rebel.log", "true");
  }

  public static ArgTriple<String> logFile(JRebelConfiguration config) {
    // The full option text comes from config.logFile(), so the argument follows whatever log
    // location the configuration names.
    return Arg.optionWithPath(config.logFile());
  }

  /**
   * Pass the rebel workspace path.
   */
  public static ArgTriple<String> rebelWorkspacePath(File path) {
    return Arg.propertyWithPath("rebel.workspace.path", path);
  }

  /**
   * Pass the IDE name.
   */
  public static ArgTriple<String> rebelEnvIde(String id) {
    return Arg.property("rebel.env.ide", id);
  }

  /**
   * Pass the IDE product.
   */
  public static ArgTriple<String> rebelEnvIdeProduct(String product) {
    return Arg.property("rebel.env.ide.product", product);
  }

  /**
   * Pass the IDE version.
   */
  public static ArgTriple<String> rebelEnvIdeVersion(String version) {
    return Arg.property("rebel.env.ide.version", version);
  }

  /**
   * Pass the additional jrebel metadata path that the jr should look at.
   */
  public static ArgTriple<String> rebelMetadataPath(File path) {
    return Arg.propertyWithPath("rebel.metadata.path", path);
  }

  public static ArgTriple<String> httpProxyHost(String host) {
    return Arg.property("http.proxyHost", host);
  }

  public static ArgTriple<String> httpProxyPort(String port) {
    return Arg.property("http.proxyPort", port);
  }

  public static ArgTriple<String> httpNonProxyHosts(String hosts) {
    return Arg.property("http.nonProxyHosts", hosts);
  }

}

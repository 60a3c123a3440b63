package org.zeroturnaround.jrebel.client;

import com.talnolio.jrebel.conf.bus.plugin.PluginCache;
import com.talnolio.jrebel.conf.bus.plugin.PluginInfo;
import com.talnolio.jrebel.conf.bus.plugin.PluginUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import org.zeroturnaround.common.Version;
import org.zeroturnaround.common.args.ArgChanges;
import org.zeroturnaround.common.args.store.IArgStore;
import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.common.jvm.JavaVM;
import org.zeroturnaround.common.jvm.JavaVM2;
import org.zeroturnaround.jrebel.client.args.RebelArgs;
import org.zeroturnaround.jrebel.client.args.RebelArgsBuilder;
import org.zeroturnaround.jrebel.client.bootstrap.JRebelBootstrapUtil;
import org.zeroturnaround.jrebel.client.common.EnvironmentUtil;
import org.zeroturnaround.jrebel.client.common.JRebelCommon;
import org.zeroturnaround.jrebel.client.config.JRebelConfiguration;
import org.zeroturnaround.jrebel.client.licensing.JRebelLicensing;
import org.zeroturnaround.jrebel.client.licensing.JRebelLicensingCLI;
import org.zeroturnaround.jrebel.client.licensing.JRebelLicensingSameProcess;
import org.zeroturnaround.jrebel.client.spi.JRebelClientAdapter;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

/**
 * A class that represents a JRebel jar.
 * <p>
 * The jar contains most of the client side functionality of JRebel.
 */
public class JRebel {

  /** Name of the bootstrap cache directory under the user home dir */
  protected static final String BOOTSTRAP_CACHE_DIR = "bootcache";

  private final JRebelJar jrebelJar;

  /**
   * Cached result of isGriffin(); null means the jar has not been inspected yet.
   */
  private Boolean griffin = null;

  /**
   * Cached result of getVersion(); null until first read from the jar.
   */
  private Version version = null;

  public JRebel(File pathToFile) {
    this.jrebelJar = new JRebelJar(pathToFile);
  }

  public File getJarFile() {
    return jrebelJar.getFile();
  }

  /**
   * Is JRebel library embedded in the IDE jar?
   */
  public boolean isEmbedded() {
    // This class always reports a standalone jar; embedded variants must override this.
    return false;
  }

  /**
   * Synchronized so the implementation name is read from the jar once even with concurrent
   * callers.
   */
  public synchronized boolean isGriffin() {
    if (griffin == null) {
      // Exact, case-sensitive match; a missing implementation name yields false, not an error.
      griffin = "Griffin".equals(jrebelJar.getJRebelImplementation());
    }

    return griffin;
  }

  /**
   * The native agent libraries are looked up in a "lib" folder next to the jar; a null osArch is
   * passed to is64Bit as is.
   */
  public boolean hasNativeAgentFor(String osArch) {
    File libFolder = new File(jrebelJar.getFile().getParentFile(), "lib");
    boolean vm64bit = EnvironmentUtil.is64Bit(osArch);

    return libFolder.exists() && new JRebelNativeAgent(libFolder).agentLibForCurrentOS(vm64bit).isDefined();
  }

  public JRebelNativeAgent getNativeAgent() {
    File libFolder = new File(jrebelJar.getFile().getParentFile(), "lib");
    return new JRebelNativeAgent(libFolder);
  }

  /**
   * Griffin builds accept only Java 6 or later VMs; other builds accept every VM.
   */
  public boolean supports(JavaVM vm) {
    if (isGriffin()) {
      return vm.isJava6OrLater();
    } else {
      return true;
    }
  }

  /**
   * Griffin always needs the bootstrap jar, since it also sets up the agent through it.
   */
  public boolean needsBootstrapWith(JavaVM vm) {
    return isGriffin() || vm.needsRebelBootstrap();
  }

  /**
   * Try to determine the local reference manual url.
   * 
   * @return null when there is no documentation on local filesystem.
   */
  public URL getLocalReferenceManualUrl() {
    File docDir = new File(getJarFile().getParent(), "doc");
    File manual = new File(docDir, "index.html");

    try {
      // Returns null rather than failing when the manual is absent or its path cannot form a URL.
      return manual.exists() ? manual.toURI().toURL() : null;
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public File getJRebelJarCopyDir() {
    return JRebelCommon.getUserHomeDir();
  }

  /**
   * Directory to use for the bootstrap cache.
   */
  public File getBootstrapCacheDir() {
    return new File(JRebelCommon.getUserHomeDir(), BOOTSTRAP_CACHE_DIR);
  }

  /**
   * Get licensing methods.
   * 
   * NB! Never hold on to the licensing object more than you need to!
   */
  public JRebelLicensing getLicensing(JRebelConfiguration config) {
    return getLicensing(config, new CurrentJVM(), "CLI");
  }

  /**
   * Get licensing methods.
   * 
   * NB! Never hold on to the licensing object more than you need to!
   */
  public JRebelLicensing getLicensing(JRebelConfiguration config, String ideId) {
    // Errors are reported to the client adapter before being rethrown, so the caller still sees
    // the original exception.
    try {
      return getLicensing(config, new CurrentJVM(), ideId);
    } catch (RuntimeException e) {
      JRebelClientAdapter.getInstance().error(e);
      throw e;
    }
  }

  /**
   * Get licensing methods.
   * 
   * NB! Never hold on to the licensing object more than you need to!
   * 
   * @param vm we assume we can reuse it, so it's up to the caller to keep it's use in check!
   */
  public JRebelLicensing getLicensing(JRebelConfiguration config, JavaVM vm, String ideId) {
    // From 5.4.1 licensing runs in a separate process; older jars are copied and loaded into this
    // process instead.
    if (hasCLILicensingAPI()) {
      JRebelClientAdapter.getInstance().debug("Getting license via CLI");
      return new JRebelLicensingCLI(config, this, vm, ideId);
    } else {
      JRebelClientAdapter.getInstance().debug("Getting license via jrebel.jar");
      // The copy is made before loading so the same-process licensing loads from the copied file,
      // not the original jar.
      jrebelJar.copyTo(getJRebelJarCopyDir());
      return new JRebelLicensingSameProcess(config, jrebelJar.getCopiedFile(), JRebelLicensing.class.getClassLoader(), ideId);
    }
  }

  /**
   * External CoreInterface
   */
  public JRebelCoreInterface getCoreInterface(String pathToJava) {
    return new JRebelCoreInterface(pathToJava, getJarFile().getAbsolutePath());
  }

  /**
   * Get the bootstrap jar.
   */
  public File getBootstrapJarFile(JavaVM jvm, ProgressMonitor monitor) throws Exception {
    return new File(JRebelBootstrapUtil.getBootstrapPath(this, jvm, monitor));
  }

  public Collection<PluginInfo> getPluginInfos() {
    // A null from the cache means nothing was cached, so the infos are read straight from the jar.
    Collection<PluginInfo> pluginInfos = PluginCache.loadAllInfos(getJarFile());
    if (pluginInfos == null) {
      pluginInfos = PluginUtil.readAllInfos(getJarFile());
    }
    return pluginInfos;
  }

  public Version getVersion() {
    // Not synchronized; concurrent first calls may each read the version, and the last one wins.
    if (version == null) {
      version = jrebelJar.getVersion();
    }
    return version;
  }

  public String getImplementationVersion() {
    return jrebelJar.getImplementationTitle() + "-" + jrebelJar.getImplementationVersionString();
  }

  public String getVersionString() {
    return jrebelJar.getVersionString();
  }

  public String getFullVersionString() {
    return jrebelJar.getFullVersionString();
  }

  /**
   * Prior to v4 <code>noverify</code> parameter was not automatically included (to allow using
   * obfuscators).
   * If we're using older jr (prior to v4) then we add <code>noverify</code> by default.
   * @see org.zeroturnaround.jrebel.client.args.RebelArgsBuilder#javaagent()
   */
  public boolean needsNoVerifyWithJavaagent() {
    // Example: a non-Griffin 3.x jar returns true, a 4.0 jar returns false.
    return !isGriffin() && (getVersion().getMajor() < 4);
  }

  /**
   * Does the jr support the statistics option?
   */
  public boolean hasStatisticsOption() {
    // True for 5.0.1 and every later version, since the fixed version must compare less than or
    // equal.
    return new Version(5, 0, 1, null).compareTo(getVersion()) <= 0;
  }

  /**
   * Does the jar have activation api?
   * We can call standard methods of the api if this is true.
   */
  public boolean hasActivationAPI() {
    return new Version(5, 1, 4, null).compareTo(getVersion()) <= 0;
  }

  /**
   * Does the jrebel.jar have licensing CLI api?
   */
  public boolean hasCLILicensingAPI() {
    // Decides which licensing path getLicensing takes.
    return new Version(5, 4, 1, null).compareTo(getVersion()) <= 0;
  }

  /**
   * Does the current jr have support for license server v2?
   */
  public boolean supportsLicenseServer2() {
    // Same 5.1.2 threshold as supportsSingleLicenseValidation.
    return new Version(5, 1, 2, null).compareTo(getVersion()) <= 0;
  }

  /**
   * Do we know how to validate the license ticket?
   */
  public boolean supportsSingleLicenseValidation() {
    return new Version(5, 1, 2, null).compareTo(getVersion()) <= 0;
  }

  /**
   * Get the installation arguments that need to be added to the VM.
   * <p>
   * All customisation about how to run is done at this point. The returned
   * {@link ArgChanges} objects allows further editing of the installation arguments.
   * 
   * @param vm is used to determine java bootstrapping that is needed. If jrebel supports this jvm,
   *        but requires bootstrapping then we also will compute it
   */
  public ArgChanges getInstallationArguments(JavaVM vm, ProgressMonitor monitor) throws Exception {
    return getInstallationArgs(vm, monitor);
  }

  /**
   * Get the arguments to undo the installation of rebel.
   * <p>
   * Cleans up some properties that the jr might have set for it's internal use.
   * <p>
   * The returned {@link ArgChanges} objects allows further editing of the arguments.
   */
  public ArgChanges getUndoInstallationArguments() {
    return getUndoInstallationArgs();
  }

  // ---------------------------------------------------------------------
  // Protected methods
  // ---------------------------------------------------------------------

  protected ArgChanges getInstallationArgs(JavaVM vm, ProgressMonitor monitor) throws Exception {
    try {
      // Griffin's native agent is opt-in through the custom property "rebel.griffin.native_agent"
      // set to exactly "true".
      JRebelConfiguration config = JRebelConfiguration.getDefault();
  
      RebelArgsBuilder args = new RebelArgsBuilder(this);

      if (isGriffin()) {
        boolean usingNativeAgent = false;
        String osArch = null;
        
        if ("true".equals(config.getCustomProperty("rebel.griffin.native_agent"))) {
          // Only a JavaVM2 exposes the target VM's os.arch; otherwise osArch stays null.
          if (vm instanceof JavaVM2) {
            osArch = ((JavaVM2) vm).getVersionProperties().get("os.arch");
          }
          usingNativeAgent = hasNativeAgentFor(osArch);
        }

        if (usingNativeAgent) {
          // The native agent still relies on the bootstrap jar, so it must exist before the VM
          // starts.
          getBootstrapJarFile(vm, monitor); // just need to generate it at this point
          args.nativeAgent(EnvironmentUtil.is64Bit(osArch));
        } else {
          // Griffin uses the bootstrap jar to setup the agent as well
          args.bootClasspathWithoutAgentJar(getBootstrapJarFile(vm, monitor));
          args.javaagent();
        }
      } else if (vm.needsRebelBootstrap()) {
        // We need bootstrapping, and bootstrap jar has the javaagent in the classpath, no need to have it in java options.
        args.bootClasspathWithAgentJar(getBootstrapJarFile(vm, monitor));
        // Bootstrapped VMs always get -noverify, whatever the JRebel version.
        args.noverify();
      } else {
        // We support this VM
        args.javaagent();
        // Since v4 we do not have to add noverify to allow using obfuscater,
        // on older versions we have to (or we might have to)
        args.optNoverify();
      }
  
      args.proxySettings(config);
  
      // Make sure that we also try to undo some of the effects
      args.changes.merge(getUndoInstallationArgs());
  
      return args.changes;
    } finally {
      // The monitor is closed even when bootstrap generation throws.
      monitor.done();
    }
  }

  protected ArgChanges getUndoInstallationArgs() {
    ArgChanges changes = new ArgChanges();

    // The path only builds the argument shape; removal matches on the value patterns, so any path
    // works.
    File dummyFile = new File(".");

    // Uninstall the arguments whose paths don't matter
    changes.remove(RebelArgs.agent(dummyFile));
    changes.remove(RebelArgs.nativeAgent(dummyFile));
    changes.remove(RebelArgs.bootClasspath());
    changes.remove(RebelArgs.NOVERIFY);
    changes.remove(RebelArgs.SHARECLASSES_NONE);
    changes.remove(RebelArgs.rebelMetadataPath(dummyFile));

    JRebelConfiguration config = JRebelConfiguration.getDefault();
    changes.remove(RebelArgs.configFile(config));
    changes.remove(RebelArgs.logFile(config));

    // The empty URL is never used; the argument is only used to match and remove the notification
    // property.
    changes.remove(RebelArgs.notificationUrl(""));

    return changes;
  }

  public boolean isEnabledIn(IArgStore argStore) {
    File dummyFile = new File(".");

    // The opposite of getUndoInstallationArgs
    return argStore.contains(RebelArgs.agent(dummyFile)) || argStore.contains(RebelArgs.bootClasspath())
        || argStore.contains(RebelArgs.nativeAgent(dummyFile));
  }

}

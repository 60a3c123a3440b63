/*
 * Finds or builds the bootstrap jar that a VM needs for the agent. For the running VM, the jar's
 * name comes from a hash of the VM's detailed version and the agent's full version, and the jar is
 * generated only when that file is missing. For any other VM, the work runs in a child process of
 * that VM, and the path it prints is returned.
 */
package org.zeroturnaround.jrebel.client.bootstrap;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;

import org.zeroturnaround.common.exec.SafeExec;
import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.common.jvm.JVMUtil;
import org.zeroturnaround.common.jvm.JavaVM;
import org.zeroturnaround.jrebel.client.JRebel;
import org.zeroturnaround.jrebel.client.cli.JRebelBootstrapCache;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

/**
 * The bootstrap jar of a VM, kept in the bootstrap cache per VM and agent version.
 */
public class JRebelBootstrapUtil {

  /** The bootstrap generator inside jrebel.jar */
  private static final String GENERATOR = "com.talnolio.javarebel.BootstrapGenerator";

  /**
   * The bootstrap jar for this VM is made here by the jar's generator, once; for another VM,
   * {@link JRebelBootstrapCache} is run in that VM and prints the path.
   */
  public static String getBootstrapPath(JRebel jrebel, JavaVM vm, ProgressMonitor monitor) throws Exception {
    // Any VM that is not a CurrentJVM, including a JavaExeJVM, takes the child-process path.
    if (!(vm instanceof CurrentJVM)) {
      return getBootstrapPathFromVM(jrebel, vm);
    }
    Map<String, String> props = ((CurrentJVM) vm).getVersionProperties();
    String vmVersion = JVMUtil.getDetailedJavaVersion(props.get("java.vm.name"), props.get("java.vm.version"),
        props.get("java.vm.info"), props.get("java.vm.vendor"), props.get("os.arch"));
    // The key is the hex of String.hashCode, so a different VM build or agent build gives a new
    // file name, while the same pair reuses the cached jar.
    String key = Integer.toHexString((vmVersion + "_" + jrebel.getFullVersionString()).hashCode());
    File bootstrapJar = new File(jrebel.getBootstrapCacheDir(), "jrebel-bootstrap-" + key + ".jar");

    if (!bootstrapJar.isFile()) {
      bootstrapJar.getParentFile().mkdirs();
      // With a null parent, the generator loads from the agent jar and the boot classes only, not
      // from this program's classpath; closing the loader in finally releases the jar.
      URLClassLoader loader = new URLClassLoader(new URL[] { jrebel.getJarFile().toURI().toURL() }, null);
      try {
        loader.loadClass(GENERATOR).getMethod("generate", File.class).invoke(null, bootstrapJar);
      }
      finally {
        loader.close();
      }
    }
    return bootstrapJar.getAbsolutePath();
  }

  private static String getBootstrapPathFromVM(JRebel jrebel, JavaVM vm) throws IOException {
    String classpath = new File(JRebelBootstrapUtil.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
    // Passing user.home makes the child resolve the same home folder, and so the same cache, as
    // this process.
    SafeExec.BinExecResult result = SafeExec.exec(Arrays.asList(vm.pathToJavaExe(), "-Duser.home=" + System.getProperty("user.home"),
        "-cp", classpath, JRebelBootstrapCache.class.getName(), jrebel.getJarFile().getAbsolutePath()));
    if (result.exitCode != 0) {
      throw new IOException("Could not make the bootstrap jar with " + vm.pathToJavaExe() + ": " + result.errorOutput);
    }
    // The child's whole standard output is taken as the path, with surrounding whitespace and the
    // line end trimmed.
    return new String(result.output).trim();
  }
}

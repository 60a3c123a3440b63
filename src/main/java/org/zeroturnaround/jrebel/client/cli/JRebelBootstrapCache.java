package org.zeroturnaround.jrebel.client.cli;

import java.io.File;

import org.zeroturnaround.common.jvm.CurrentJVM;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;

/**
 * A process that prints out the path of the (possibly cached) bootstrap jar
 * for the given jrebel jar and the current JVM.
 */
public class JRebelBootstrapCache {

  public static void main(String[] args) throws Exception {
    // Print without a newline so a calling process can read the path as is; args[0] is required.
    System.out.print(getBootstrapJar(args[0]));
  }

  public static String getBootstrapJar(String jarPath) throws Exception {
    // Keeps the adapter from writing to stdout, which carries only the path.
    SilentOutJRebelClientAdapter.init();
    File jarFile = new File(jarPath);

    StandaloneJRebel jrebel = new StandaloneJRebel(jarFile);
    File bootJar = jrebel.getBootstrapJarFile(new CurrentJVM(), ProgressMonitor.NONE);

    return bootJar.getAbsolutePath();
  }
}

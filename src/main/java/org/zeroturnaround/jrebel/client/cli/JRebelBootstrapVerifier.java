/*
 * Decides whether a bootstrap jar was built for the JVM behind a given java executable. The
 * executable's system properties and the properties stored inside the jar are each reduced to one
 * detailed version string by JVMUtil, and those two strings are compared. On a mismatch the JRebel
 * jar produces a bootstrap jar for that JVM instead.
 */
package org.zeroturnaround.jrebel.client.cli;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;
import java.util.Properties;

import org.zeroturnaround.common.jvm.JVMUtil;
import org.zeroturnaround.common.jvm.JavaExeJVM;
import org.zeroturnaround.jrebel.client.spi.ProgressMonitor;
import org.zeroturnaround.zip.ZipUtil;

/**
 * A process to verify that a bootstrap jar matches the given java executable.
 * Exits with 0 on a match, otherwise prints the path of a matching bootstrap jar and exits with 2.
 */
public class JRebelBootstrapVerifier {

  /**
   * Expects three arguments in order: the JRebel jar, the bootstrap jar to check, and the java
   * executable.
   */
  public static void main(String[] args) throws Exception {
    SilentOutJRebelClientAdapter.init();
    File jarFile = new File(args[0]);
    StandaloneJRebel jrebel = new StandaloneJRebel(jarFile);

    File bootstrapJarFile = new File(args[1]);
    File javaExe = new File(args[2]);
    File tmpDir = new File(System.getProperty("java.io.tmpdir"));
    JavaExeJVM vm = new JavaExeJVM(javaExe.getAbsolutePath(), tmpDir);
    // Properties belong to the target executable, not to the JVM running this tool.
    Map<String, String> javaProps = vm.getVersionProperties();

    byte[] bytes = ZipUtil.unpackEntry(bootstrapJarFile, "jrebel-bootstrap.properties");
    Properties bootstrapProps = new Properties();
    bootstrapProps.load(new ByteArrayInputStream(bytes));

    if (compare(javaProps, bootstrapProps)) {
      System.exit(0);
    } else {
      // The jar given in args[1] is left as it is; only the path of the matching one is printed.
      File newBootstrap = jrebel.getBootstrapJarFile(vm, ProgressMonitor.NONE);
      // Print the bootstrap jar that matches the given JVM
      System.out.println(newBootstrap.getAbsolutePath());
      System.exit(2);
    }
  }

  /**
   * Only five properties from each side feed the comparison, so two JVMs that agree on vm name,
   * version, info, vendor and os.arch count as a match even if other properties differ.
   */
  public static boolean compare(Map<String, String> javaProps, Properties bootstrapProps) {
    String vmName = javaProps.get("java.vm.name");
    String vmVersion = javaProps.get("java.vm.version");
    String vmInfo = javaProps.get("java.vm.info");
    String vmVendor = javaProps.get("java.vm.vendor");
    String osArch = javaProps.get("os.arch");
    final String javaVer = JVMUtil.getDetailedJavaVersion(vmName, vmVersion, vmInfo, vmVendor, osArch);

    String bootVmName = bootstrapProps.getProperty("java.vm.name");
    String bootVmVersion = bootstrapProps.getProperty("java.vm.version");
    String bootVmInfo = bootstrapProps.getProperty("java.vm.info");
    String bootVmVendor = bootstrapProps.getProperty("java.vm.vendor");
    String bootOsArch = bootstrapProps.getProperty("os.arch");
    final String bootstrapVer = JVMUtil.getDetailedJavaVersion(bootVmName, bootVmVersion, bootVmInfo, bootVmVendor, bootOsArch);

    return javaVer.equals(bootstrapVer);
  }
}

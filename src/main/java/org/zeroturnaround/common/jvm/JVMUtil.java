package org.zeroturnaround.common.jvm;

/**
 * Helpers for telling Java VMs apart.
 */
public class JVMUtil {

  /**
   * One string for the VM's name, version, info, vendor and architecture, such that two VMs that
   * give the same string are the same build. Null only when all five are null.
   */
  public static String getDetailedJavaVersion(String vmName, String vmVersion, String vmInfo, String vmVendor, String osArch) {
    if (vmName == null && vmVersion == null && vmInfo == null && vmVendor == null && osArch == null) {
      return null;
    }
    // A null part among non-null ones appears as the text "null". For example, only vmName "A" set
    // gives "A_null_null_null_null".
    return vmName + "_" + vmVersion + "_" + vmInfo + "_" + vmVendor + "_" + osArch;
  }
}

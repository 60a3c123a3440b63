package org.zeroturnaround.jrebel.client.common;

public class EnvironmentUtil {

  /**
   * Is the architecture a 64-bit one? A null osArch means this VM's.
   */
  public static boolean is64Bit(String osArch) {
    // Any name that contains 64 counts, for example amd64, x86_64 or aarch64.
    return (osArch != null ? osArch : System.getProperty("os.arch")).contains("64");
  }
}

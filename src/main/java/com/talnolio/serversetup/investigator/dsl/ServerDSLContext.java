package com.talnolio.serversetup.investigator.dsl;

import com.talnolio.serversetup.investigator.dsl.impl.EnvironmentUtil;

/**
 * Where the server is set up: the operating system this utility runs on.
 */
public class ServerDSLContext {

  /**
   * Checked in the order Windows, Mac, Linux; any other os.name gives OTHER.
   */
  public OperatingSystem getOS() {
    if (EnvironmentUtil.isWindows()) {
      return OperatingSystem.WINDOWS;
    } else if (EnvironmentUtil.isMac()) {
      return OperatingSystem.MAC;
    } else if (EnvironmentUtil.isLinux()) {
      return OperatingSystem.LINUX;
    }
    return OperatingSystem.OTHER;
  }
}

package org.zeroturnaround.jrebel.client.common;

import java.io.File;

public class JRebelCommon {

  /**
   * The agent's home folder, .jrebel under the user's home.
   */
  public static File getUserHomeDir() {
    // Follows user.home, which a child VM can be given with -Duser.home.
    return new File(System.getProperty("user.home"), ".jrebel");
  }
}

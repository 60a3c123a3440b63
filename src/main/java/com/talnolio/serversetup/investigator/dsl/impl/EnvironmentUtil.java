/*
 * Classifies the host by the prefix of the lower-cased os.name, read once at class load; a name
 * matching none of them makes all three checks false.
 */
package com.talnolio.serversetup.investigator.dsl.impl;

/**
 * The operating system this utility runs on.
 */
public class EnvironmentUtil {

  private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

  public static boolean isLinux() {
    return OS_NAME.startsWith("linux");
  }

  public static boolean isMac() {
    return OS_NAME.startsWith("mac");
  }

  public static boolean isWindows() {
    return OS_NAME.startsWith("windows");
  }
}

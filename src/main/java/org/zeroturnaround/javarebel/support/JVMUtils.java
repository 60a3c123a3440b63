/*
 * Builds one Java version string tagged with the CPU architecture, taking the most detailed of
 * three version values that is present. One overload takes the values directly, the other looks
 * them up by their property keys, and a helper copies just those four keys from the system
 * properties, leaving out any that are unset.
 */
package org.zeroturnaround.javarebel.support;

import java.util.Map;
import java.util.Properties;

public class JVMUtils {
  public static final String JAVA_FULLVERSION = "java.fullversion";
  public static final String JAVA_RUNTIME_VERSION = "java.runtime.version";
  public static final String JAVA_VERSION = "java.version";
  public static final String OS_ARCH = "os.arch";

  /**
   * Precedence is fullversion, then runtimeVersion, then version; arch is appended after "_" even
   * when null, giving "..._null". Returns null only when all three versions are null.
   */
  public static String getDetailedJavaVersion(String fullversion, String runtimeVersion, String version, String arch) {
    if (fullversion != null) {
      // Drop the enabled/disabled flags, the compressed references marker and any GC line from the full version
      fullversion = fullversion.replaceAll("enabled", "").replaceAll("disabled", "");
      fullversion = fullversion.replaceAll("Compressed References ", "");
      // Since "." stops at a line break, only the GC line is removed: "a\nGC x\nb" becomes "a\nb".
      fullversion = fullversion.replaceAll("\nGC.*(\n|$)", "\n");

      return fullversion + "_" + arch;
    } else if (runtimeVersion != null) {
      return runtimeVersion + "_" + arch;
    } else if (version != null) {
      return version + "_" + arch;
    }
    return null;
  }

  public static String getDetailedJavaVersion(Map<String, String> props) {
    return getDetailedJavaVersion(
            props.get(JAVA_FULLVERSION),
            props.get(JAVA_RUNTIME_VERSION),
            props.get(JAVA_VERSION),
            props.get(OS_ARCH));
  }

  public static Properties copySystemPropertiesForDetailedVersion() {
    Properties props = new Properties();
    putIfNonNull(props, JAVA_FULLVERSION, System.getProperty(JAVA_FULLVERSION));
    putIfNonNull(props, JAVA_RUNTIME_VERSION, System.getProperty(JAVA_RUNTIME_VERSION));
    putIfNonNull(props, JAVA_VERSION, System.getProperty(JAVA_VERSION));
    putIfNonNull(props, OS_ARCH, System.getProperty(OS_ARCH));
    return props;
  }

  /**
   * Properties is a Hashtable, which throws NullPointerException on null values, so unset
   * properties become absent keys instead.
   */
  private static void putIfNonNull(Map<Object, Object> map, String key, String value) {
    if (value != null) {
      map.put(key, value);
    }
  }
}

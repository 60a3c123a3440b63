/*
 * Reads the running VM directly: its java executable is bin/java under the java.home folder, and
 * its version properties are a snapshot of its own system properties.
 */
package org.zeroturnaround.common.jvm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The VM this code runs in.
 */
public class CurrentJVM extends JavaVM2 {

  @Override
  public String pathToJavaExe() {
    return new File(new File(System.getProperty("java.home"), "bin"), "java").getAbsolutePath();
  }

  @Override
  public Map<String, String> getVersionProperties() {
    Map<String, String> result = new HashMap<String, String>();
    // Only entries whose key and value are both strings are copied.
    for (String name : System.getProperties().stringPropertyNames()) {
      result.put(name, System.getProperty(name));
    }
    return result;
  }
}

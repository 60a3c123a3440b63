package org.zeroturnaround.common.jvm;

import java.util.Map;

/**
 * A Java VM whose system properties can be read.
 */
public abstract class JavaVM2 extends JavaVM {

  public abstract Map<String, String> getVersionProperties();

  @Override
  protected String getSpecificationVersion() {
    // Null when the VM's properties lack this key.
    return getVersionProperties().get("java.specification.version");
  }
}

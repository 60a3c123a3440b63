package org.zeroturnaround.common.jvm;

import org.zeroturnaround.common.Version;

/**
 * A Java VM that a program may run in.
 */
public abstract class JavaVM {

  public abstract String pathToJavaExe();

  /**
   * The VM's java.specification.version, such as 1.4, 1.8 or 17.
   */
  protected abstract String getSpecificationVersion();

  public boolean isJava6OrLater() {
    return getJavaRelease() >= 6;
  }

  /**
   * A VM older than Java 5 has no -javaagent, so the agent is put on it with a bootstrap jar.
   */
  public boolean needsRebelBootstrap() {
    return getJavaRelease() < 5;
  }

  /**
   * A version whose major part is 1 is parsed again from its third character. For example, "1.8"
   * gives 8 and "17" gives 17.
   */
  private int getJavaRelease() {
    Version version = Version.parse(getSpecificationVersion());
    // 1.4 is Java 4, 17 is Java 17
    return version.getMajor() == 1 ? Version.parse(getSpecificationVersion().substring(2)).getMajor() : version.getMajor();
  }
}

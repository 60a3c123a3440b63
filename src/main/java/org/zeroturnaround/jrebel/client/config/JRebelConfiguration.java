package org.zeroturnaround.jrebel.client.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.zeroturnaround.common.options.Option;
import org.zeroturnaround.jrebel.client.common.JRebelCommon;

/**
 * The agent's settings: the jrebel.properties file in its home folder. The file is read on each call,
 * so a change to it is seen at once.
 */
public class JRebelConfiguration {

  private final File configurationFile;

  public JRebelConfiguration(File configurationFile) {
    this.configurationFile = configurationFile;
  }

  public static JRebelConfiguration getDefault() {
    return new JRebelConfiguration(new File(JRebelCommon.getUserHomeDir(), "jrebel.properties"));
  }

  public File getConfigurationFile() {
    return configurationFile;
  }

  /**
   * @return the property as the file sets it, or null.
   */
  public String getCustomProperty(String name) {
    // A missing file leaves every property unset instead of raising an error.
    if (!configurationFile.isFile()) {
      return null;
    }
    Properties props = new Properties();
    try {
      InputStream in = new FileInputStream(configurationFile);
      try {
        props.load(in);
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      // An existing file that cannot be read is an error, unlike a missing one.
      throw new RuntimeException("Could not read " + configurationFile, e);
    }
    return props.getProperty(name);
  }

  public Option<String> rebelLog() {
    return new Option<String>("rebel.log", getCustomProperty("rebel.log"));
  }

  public Option<File> logFile() {
    String path = getCustomProperty("rebel.log.file");
    // An unset path gives an undefined option. The path is not checked for existence.
    return new Option<File>("rebel.log.file", path != null ? new File(path) : null);
  }
}

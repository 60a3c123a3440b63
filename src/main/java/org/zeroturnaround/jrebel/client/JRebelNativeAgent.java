package org.zeroturnaround.jrebel.client;

import java.io.File;

import org.zeroturnaround.common.options.Option;

/**
 * The native agent libraries in a folder: libjrebel32/64.so on Linux, libjrebel32/64.dylib on Mac
 * and jrebel32/64.dll on Windows.
 */
public class JRebelNativeAgent {

  private final File libFolder;

  public JRebelNativeAgent(File libFolder) {
    this.libFolder = libFolder;
  }

  /**
   * The library for this OS and the given bitness, undefined when the folder does not hold it.
   */
  public Option<File> agentLibForCurrentOS(boolean vm64bit) {
    // The library is chosen by the start of os.name: windows, then mac. Any other OS gets the .so
    // name.
    String os = System.getProperty("os.name").toLowerCase();
    String bits = vm64bit ? "64" : "32";
    String name;
    if (os.startsWith("windows")) {
      name = "jrebel" + bits + ".dll";
    } else if (os.startsWith("mac")) {
      name = "libjrebel" + bits + ".dylib";
    } else {
      name = "libjrebel" + bits + ".so";
    }
    File lib = new File(libFolder, name);
    // isFile also rejects a folder of that name. In that case the option is undefined.
    return new Option<File>("agentpath", lib.isFile() ? lib : null);
  }
}

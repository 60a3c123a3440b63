package org.zeroturnaround.jrebel.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.zeroturnaround.common.Version;

/**
 * A jrebel.jar and what its manifest says of it.
 */
public class JRebelJar {

  private final File file;

  /**
   * Read once from the manifest. A jar without a manifest gives empty attributes.
   */
  private Attributes attributes;

  private File copiedFile;

  public JRebelJar(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  public Version getVersion() {
    return Version.parse(getVersionString());
  }

  /** Such as 5.6.3 */
  public String getVersionString() {
    return getAttribute("JRebel-Version");
  }

  /** The version and the build, such as 5.6.3 (201312121200) */
  public String getFullVersionString() {
    // A missing part appears as the text "null".
    return getVersionString() + " (" + getImplementationVersionString() + ")";
  }

  public String getImplementationTitle() {
    return getAttribute(Attributes.Name.IMPLEMENTATION_TITLE.toString());
  }

  public String getImplementationVersionString() {
    return getAttribute(Attributes.Name.IMPLEMENTATION_VERSION.toString());
  }

  /** The build line of the agent, such as Griffin; null when the jar does not say. */
  public String getJRebelImplementation() {
    return getAttribute("JRebel-Implementation");
  }

  /**
   * Copies the jar into the given folder, so that the copy can be loaded while the original is
   * replaced.
   */
  public void copyTo(File dir) {
    // The file is named by version, so copies of different versions sit side by side. A jar
    // without a version attribute gives jrebel-null.jar.
    File copy = new File(dir, "jrebel-" + getVersionString() + ".jar");
    try {
      // The result is ignored, so a folder that cannot be made shows up as the copy's IOException.
      dir.mkdirs();
      Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      throw new RuntimeException("Could not copy " + file + " to " + dir, e);
    }
    // Set only after the copy has succeeded.
    copiedFile = copy;
  }

  /** The copy made by the last {@link #copyTo(File)}, or null. */
  public File getCopiedFile() {
    return copiedFile;
  }

  /**
   * Synchronized, so the manifest is read only once under concurrent callers. A failed read leaves
   * attributes null, and the next call tries again.
   */
  private synchronized String getAttribute(String name) {
    if (attributes == null) {
      try {
        JarFile jar = new JarFile(file);
        try {
          attributes = jar.getManifest() != null ? jar.getManifest().getMainAttributes() : new Attributes();
        }
        finally {
          jar.close();
        }
      }
      catch (IOException e) {
        throw new RuntimeException("Could not read " + file, e);
      }
    }
    String value = attributes.getValue(name);
    // Empty values count as absent, so callers see either null or non-empty text.
    return value != null && value.length() > 0 ? value : null;
  }
}

/*
 * Describes a VM that is known only by the path of its java executable. The first call to
 * getVersionProperties starts that executable with this class's main, on a classpath taken from
 * where this class was loaded. The child stores its system properties in a fresh temporary file,
 * and the parent loads that file into a map that is cached for later calls. A failed launch or a
 * non-zero exit reaches the caller as a RuntimeException.
 */
package org.zeroturnaround.common.jvm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.zeroturnaround.common.exec.SafeExec;

/**
 * The VM of another java executable. Its properties are read once, by running this class in it:
 * it writes them to a file in the given temporary folder.
 */
public class JavaExeJVM extends JavaVM2 {

  private final String javaExe;

  private final File tmpDir;

  /**
   * Null until the first successful read; a failed read leaves it null, so the next call tries
   * again.
   */
  private Map<String, String> properties;

  public JavaExeJVM(String javaExe, File tmpDir) {
    this.javaExe = javaExe;
    this.tmpDir = tmpDir;
  }

  @Override
  public String pathToJavaExe() {
    return javaExe;
  }

  @Override
  public synchronized Map<String, String> getVersionProperties() {
    if (properties == null) {
      try {
        properties = readProperties();
      }
      catch (IOException e) {
        throw new RuntimeException("Could not read the properties of " + javaExe, e);
      }
    }
    return properties;
  }

  private Map<String, String> readProperties() throws IOException {
    // A unique name inside tmpDir that the child writes to; the finally block deletes it whether
    // or not the run succeeded.
    File propsFile = File.createTempFile("jvm", ".properties", tmpDir);
    try {
      // The jar or folder this class came from, so the child VM can load the same class and run
      // its main.
      String classpath = new File(JavaExeJVM.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
      SafeExec.BinExecResult result = SafeExec.exec(Arrays.asList(javaExe, "-cp", classpath, JavaExeJVM.class.getName(), propsFile.getAbsolutePath()));
      if (result.exitCode != 0) {
        throw new IOException(javaExe + " exited with " + result.exitCode + ": " + result.errorOutput);
      }
      Properties props = new Properties();
      InputStream in = new FileInputStream(propsFile);
      try {
        props.load(in);
      }
      finally {
        in.close();
      }
      Map<String, String> values = new HashMap<String, String>();
      for (String name : props.stringPropertyNames()) {
        values.put(name, props.getProperty(name));
      }
      return values;
    }
    finally {
      propsFile.delete();
    }
  }

  /**
   * Run in the other VM: writes its system properties to the file given.
   */
  public static void main(String[] args) throws IOException {
    OutputStream out = new FileOutputStream(args[0]);
    try {
      System.getProperties().store(out, null);
    }
    finally {
      out.close();
    }
  }
}

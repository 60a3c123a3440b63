/*
 * Stand-in for the agent's bootstrap generator: the jar it writes holds only
 * jrebel-bootstrap.properties, the properties of the VM that it runs in.
 */
package com.talnolio.javarebel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

public class BootstrapGenerator {

  private static final String[] VM_PROPERTIES = { "java.vm.name", "java.vm.version", "java.vm.info", "java.vm.vendor", "os.arch" };

  public static void generate(File target) throws IOException {
    Properties props = new Properties();
    for (String name : VM_PROPERTIES) {
      if (System.getProperty(name) != null) {
        props.setProperty(name, System.getProperty(name));
      }
    }
    JarOutputStream out = new JarOutputStream(new FileOutputStream(target));
    try {
      out.putNextEntry(new ZipEntry("jrebel-bootstrap.properties"));
      props.store(out, "Bootstrap of this VM");
      out.closeEntry();
    }
    finally {
      out.close();
    }
  }
}

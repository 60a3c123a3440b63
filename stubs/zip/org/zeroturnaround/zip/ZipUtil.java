/*
 * Stand-in for the zip library's ZipUtil, written here over java.util.zip: only the member that
 * this project calls.
 */
package org.zeroturnaround.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

  /**
   * @return the bytes of the entry, or null when the zip has no such entry.
   */
  public static byte[] unpackEntry(File zip, String name) {
    try {
      ZipFile zipFile = new ZipFile(zip);
      try {
        ZipEntry entry = zipFile.getEntry(name);
        if (entry == null) {
          return null;
        }
        InputStream in = zipFile.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
          out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
      }
      finally {
        zipFile.close();
      }
    }
    catch (IOException e) {
      throw new RuntimeException("Could not read " + name + " from " + zip, e);
    }
  }
}

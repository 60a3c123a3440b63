/*
 * Describes one changed resource: its hash, path, resource type, operation type and a stream of
 * its content. Instances cannot change after construction; isClasspath and isDelete compare the
 * stored type strings with the public constants.
 */
package org.zeroturnaround.javarebel.remoting;

import java.io.InputStream;

public class RebelFile {

  public static final String RESTYPE_CLASSPATH = "classpath";
  public static final String RESTYPE_WEB = "web";
  public static final String OPTYPE_CHANGE = "add/change";
  public static final String OPTYPE_DELETE = "delete";
  private final String path;
  private final String resType;
  private final String opType;
  /**
   * The stream is stored as given and is never opened, read or closed here.
   */
  private final InputStream in;
  private final String hash;

  public RebelFile(String hash, String path, String resType, String opType, InputStream in) {
    this.hash = hash;
    this.path = path;
    this.resType = resType;
    this.opType = opType;
    this.in = in;
  }

  public String getPath() {
    return path;
  }

  /**
   * Any other type string, including null, gives false, as does any other operation string in
   * isDelete.
   */
  public boolean isClasspath() {
    return RESTYPE_CLASSPATH.equals(resType);
  }

  public boolean isDelete() {
    return OPTYPE_DELETE.equals(opType);
  }

  public InputStream getInputStream() {
    return in;
  }

  public String getHash() {
    return hash;
  }

}

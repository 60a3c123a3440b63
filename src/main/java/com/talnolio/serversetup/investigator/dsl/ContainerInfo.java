/*
 * Immutable record of a server that investigate detected: its type, parsed version and root
 * folder, which modifiers check for support. toString gives e.g. "TOMCAT 7.0.42 at /opt/tomcat".
 */
package com.talnolio.serversetup.investigator.dsl;

import java.io.File;

import org.zeroturnaround.common.Version;

/**
 * A server recognised in a folder: its type, version and root folder.
 */
public class ContainerInfo {

  private final ServerType type;

  private final Version version;

  private final File root;

  public ContainerInfo(ServerType type, Version version, File root) {
    this.type = type;
    this.version = version;
    this.root = root;
  }

  public ServerType getType() {
    return type;
  }

  public Version getVersion() {
    return version;
  }

  public File getRoot() {
    return root;
  }

  @Override
  public String toString() {
    return type + " " + version + " at " + root;
  }
}

package com.talnolio.serversetup.updater.model;

import com.talnolio.serversetup.investigator.dsl.ContainerInfo;

/**
 * A domain of a server, which is set up on its own. A server without domains is its own one.
 */
public class Domain {

  /**
   * Compared with the -d names; for these servers it is the root folder's name.
   */
  public final String name;

  public final ContainerInfo containerInfo;

  public Domain(String name, ContainerInfo containerInfo) {
    this.name = name;
    this.containerInfo = containerInfo;
  }
}

/*
 * Holds a plug-in's id and name, fixed at construction; toString renders them as "id (name)".
 */
package com.talnolio.jrebel.conf.bus.plugin;

/**
 * A plug-in that a jrebel.jar carries.
 */
public class PluginInfo {

  private final String id;

  private final String name;

  public PluginInfo(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return id + " (" + name + ")";
  }
}

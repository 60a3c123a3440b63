package com.talnolio.serversetup.updater.modifiers;

/**
 * A macro of a template, written @NAME@ in it, and the value that replaces it.
 */
public class Macros {

  /** The JVM options that start the server with the agent */
  public static final String JVM_OPTIONS = "JVM_OPTIONS";

  private final String name;

  private final String value;

  public Macros(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}

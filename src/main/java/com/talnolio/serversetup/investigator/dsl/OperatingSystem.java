/*
 * Host systems a script may target; OTHER covers anything unrecognised.
 */
package com.talnolio.serversetup.investigator.dsl;

public enum OperatingSystem {
  WINDOWS, LINUX, MAC, OTHER
}

/*
 * Stand-in for the agent itself, which is a host program and not rebuilt here: it only says that
 * it was loaded, so that a JVM started with -javaagent on the stand-in jar runs.
 */
package com.talnolio.javarebel;

import java.lang.instrument.Instrumentation;

public class Agent {

  public static void premain(String args, Instrumentation inst) {
    System.out.println("Agent stand-in loaded from " + Agent.class.getProtectionDomain().getCodeSource().getLocation());
  }
}

package org.zeroturnaround.jrebel.client.cli;

import java.io.File;

import org.zeroturnaround.jrebel.client.JRebel;

/**
 * A jrebel.jar used outside of any IDE.
 */
public class StandaloneJRebel extends JRebel {

  /**
   * Adds no behaviour of its own; everything comes from the superclass.
   */
  public StandaloneJRebel(File jarFile) {
    super(jarFile);
  }
}

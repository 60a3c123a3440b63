package com.talnolio.serversetup.cli.terminal;

/**
 * Answers the questions asked before a file is changed.
 */
public interface UserAcknowledger {

  /**
   * @return true for yes.
   */
  boolean acknowledge(String question);
}

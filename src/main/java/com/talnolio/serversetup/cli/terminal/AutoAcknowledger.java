package com.talnolio.serversetup.cli.terminal;

/**
 * Answers yes to every question.
 */
public class AutoAcknowledger implements UserAcknowledger {

  /**
   * Never prompts, so every change, restore and removal goes ahead.
   */
  public boolean acknowledge(String question) {
    return true;
  }
}

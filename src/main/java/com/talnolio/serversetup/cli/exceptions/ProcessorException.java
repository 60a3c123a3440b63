package com.talnolio.serversetup.cli.exceptions;

/**
 * Processing failed; the message says why. Ends the run with exit code 667.
 */
public class ProcessorException extends RuntimeException {

  /**
   * Unchecked, so it passes through process without a throws clause.
   */
  public ProcessorException(String message) {
    super(message);
  }

  public ProcessorException(String message, Throwable cause) {
    super(message, cause);
  }
}

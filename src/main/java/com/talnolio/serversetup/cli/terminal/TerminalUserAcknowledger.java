/*
 * Prompts with the question plus [y/n] and reads a line, repeating until the trimmed,
 * case-insensitive answer is y, yes, n or no. End of input counts as no, and a read error is
 * thrown as a ProcessorException.
 */
package com.talnolio.serversetup.cli.terminal;

import com.talnolio.serversetup.cli.exceptions.ProcessorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;

/**
 * Asks the user on the terminal until the answer is y or n. The end of the input is a no.
 */
public class TerminalUserAcknowledger implements UserAcknowledger {

  private final PrintStream out;

  private final BufferedReader in;

  public TerminalUserAcknowledger(PrintStream out, Reader in) {
    this.out = out;
    this.in = new BufferedReader(in);
  }

  public boolean acknowledge(String question) {
    while (true) {
      out.print(question + " [y/n] ");
      // Flushed because print adds no newline, so the prompt appears before the read blocks.
      out.flush();
      String answer;
      try {
        answer = in.readLine();
      }
      catch (IOException e) {
        throw new ProcessorException("Could not read the answer", e);
      }
      if (answer == null) {
        return false;
      }
      answer = answer.trim().toLowerCase();
      if (answer.equals("y") || answer.equals("yes")) {
        return true;
      }
      if (answer.equals("n") || answer.equals("no")) {
        return false;
      }
    }
  }
}

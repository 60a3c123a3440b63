package org.zeroturnaround.common.exec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Runs a command to its end, reading its output and error streams at the same time so that
 * neither blocks the process.
 */
public class SafeExec {

  public static BinExecResult exec(List<String> command) throws IOException {
    Process process = new ProcessBuilder(command).start();
    // Closing the child's input tells it that nothing will come, so a command that reads input
    // ends instead of waiting.
    process.getOutputStream().close();

    final InputStream err = process.getErrorStream();
    final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
    // The error stream is drained on its own thread while this thread drains the output. Reading
    // them one after the other could stall the child once the unread pipe fills.
    Thread errReader = new Thread(new Runnable() {
      public void run() {
        try {
          copy(err, errBytes);
        }
        catch (IOException ignore) {
          // the process is gone; what was read is kept
        }
      }
    }, "SafeExec stderr");
    errReader.start();

    ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
    // Returns only when the process closes its output.
    copy(process.getInputStream(), outBytes);
    try {
      int exitCode = process.waitFor();
      // Joined before errBytes is read, so the error text is complete.
      errReader.join();
      // The error text is decoded with the platform's default charset.
      return new BinExecResult(exitCode, outBytes.toByteArray(), errBytes.toString());
    }
    catch (InterruptedException e) {
      process.destroy();
      // The interrupt flag is set again so that callers still see it.
      Thread.currentThread().interrupt();
      throw new IOException("Interrupted while running " + command, e);
    }
  }

  private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) != -1;) {
      out.write(buf, 0, n);
    }
    // The stream is closed here once it reaches its end.
    in.close();
  }

  /**
   * The exit code, the standard output as bytes and the error output as text.
   */
  public static class BinExecResult {

    public final int exitCode;

    public final byte[] output;

    public final String errorOutput;

    public BinExecResult(int exitCode, byte[] output, String errorOutput) {
      this.exitCode = exitCode;
      this.output = output;
      this.errorOutput = errorOutput;
    }
  }
}

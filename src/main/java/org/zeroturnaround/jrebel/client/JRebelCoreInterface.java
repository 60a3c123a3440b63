package org.zeroturnaround.jrebel.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zeroturnaround.common.exec.SafeExec;

/**
 * Calls into a jrebel.jar that runs in a separate java process.
 */
public class JRebelCoreInterface {

  /** The licensing entry point of the jar */
  private static final String LICENSING_MAIN = "com.talnolio.javarebel.SDKLicensingCLI";

  private final String pathToJava;

  private final String jarPath;

  public JRebelCoreInterface(String pathToJava, String jarPath) {
    this.pathToJava = pathToJava;
    this.jarPath = jarPath;
  }

  /**
   * Runs one licensing command. Exit code 0: the serialized license info on the output, 1: an error
   * text on the error output, 2: a serialized exception on the output.
   */
  public SafeExec.BinExecResult executeLicensingCommand(String[] vmArgs, String cmd, String arg) throws IOException {
    List<String> command = new ArrayList<String>();
    command.add(pathToJava);
    // VM options must come before -cp and the class name. Anything after the class name reaches it
    // as program arguments instead.
    command.addAll(Arrays.asList(vmArgs));
    // cmd and arg are passed as two separate arguments. A null in either makes the process fail to
    // start.
    command.addAll(Arrays.asList("-cp", jarPath, LICENSING_MAIN, cmd, arg));
    return SafeExec.exec(command);
  }
}

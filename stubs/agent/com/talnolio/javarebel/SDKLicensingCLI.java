/*
 * Stand-in for the agent's licensing entry point, run in a child java: it answers through
 * SDKLicensingImpl, so it ALWAYS REFUSES. Exit code 0: the license info serialized on stdout;
 * 1: an error text on stderr; 2: the exception serialized on stdout.
 */
package com.talnolio.javarebel;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.zeroturnaround.javarebel.Licensing.ActivationException;

public class SDKLicensingCLI {

  public static void main(String[] args) throws IOException {
    String cmd = args[0];
    String arg = args.length > 1 ? args[1] : "";
    SDKLicensingImpl licensing = new SDKLicensingImpl();
    Object result;
    int exitCode = 0;
    try {
      if ("getCurrentLicense".equals(cmd)) {
        result = licensing.getCurrentLicense();
      } else if ("activateFromKey".equals(cmd)) {
        result = licensing.activateFromKey(arg);
      } else if ("validateFromKey".equals(cmd)) {
        result = licensing.validateFromKey(arg);
      } else if ("activateFromFile".equals(cmd)) {
        result = licensing.activateFromFile(new File(arg));
      } else if ("validateFromFile".equals(cmd)) {
        result = licensing.validateFromFile(new File(arg));
      } else if ("goOffline".equals(cmd)) {
        licensing.goOffline(arg.length() > 0 ? Integer.parseInt(arg) : 1);
        result = licensing.getCurrentLicense();
      } else if ("goOnline".equals(cmd) || "reserveSeat".equals(cmd)) {
        licensing.goOnline();
        result = licensing.getCurrentLicense();
      } else {
        System.err.print("Unknown licensing command: " + cmd);
        System.exit(1);
        return;
      }
    }
    catch (ActivationException e) {
      result = e;
      exitCode = 2;
    }
    ObjectOutputStream out = new ObjectOutputStream(System.out);
    out.writeObject(result);
    out.flush();
    System.exit(exitCode);
  }
}

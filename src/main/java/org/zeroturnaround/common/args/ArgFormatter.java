package org.zeroturnaround.common.args;

/**
 * Writes an argument as it goes into a store.
 */
public interface ArgFormatter {

  /** The argument as it is. */
  ArgFormatter ID = new ArgFormatter() {
    // Nothing is quoted or escaped.
    public String format(Arg arg) {
      return arg.toString();
    }
  };

  String format(Arg arg);
}

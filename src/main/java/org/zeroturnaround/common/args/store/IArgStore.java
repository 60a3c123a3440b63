package org.zeroturnaround.common.args.store;

import org.zeroturnaround.common.args.Arg;

/**
 * Somewhere JVM arguments are kept, such as a launch configuration or a startup script.
 */
public interface IArgStore {

  /**
   * True when some argument held by the store matches the given one.
   */
  boolean contains(Arg arg);
}

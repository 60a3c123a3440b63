package org.zeroturnaround.jrebel.client.spi;

/**
 * The hook through which the program that uses this library (an IDE, a command) receives its
 * messages. The program installs one with {@link #setInstance(JRebelClientAdapter)} when it
 * starts.
 */
public abstract class JRebelClientAdapter {

  /**
   * Volatile, so an adapter set on one thread is seen by others. Null until setInstance is called.
   */
  private static volatile JRebelClientAdapter instance;

  public static JRebelClientAdapter getInstance() {
    return instance;
  }

  public static void setInstance(JRebelClientAdapter adapter) {
    instance = adapter;
  }

  public abstract void error(Throwable t);

  public abstract void debug(String message);
}

package org.zeroturnaround.jrebel.client.spi;

/**
 * Told of the progress of a long task.
 */
public interface ProgressMonitor {

  /** A monitor that shows nothing. */
  ProgressMonitor NONE = new ProgressMonitor() {
    // Does nothing, for callers that want no progress shown.
    public void done() {
    }
  };

  /** The task has ended. */
  void done();
}

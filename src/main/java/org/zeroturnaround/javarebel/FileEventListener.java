package org.zeroturnaround.javarebel;

/**
 * Told of the changes to the files registered with a {@link FileSystemMonitor}.
 */
public interface FileEventListener {
}

package org.zeroturnaround.javarebel;

import java.io.File;

/**
 * Monitor file system activity. Takes care about detecting changes and invoking listeners.
 */
public interface FileSystemMonitor {

  /**
   * Initialize FileSystemMonitor.
   * 
   * @param system
   *          OS specific resource that FileSystemMonitor should be bound to.
   * @exception Exception
   *              thrown, if failed to bind to system resource
   */
  public void init(File system) throws Exception;

  /**
   * Release any resources allocated by FilesystemMonitor.
   */
  public void destroy();

  /**
   * Registers file to FileSystemMonitor.
   */
  public boolean register(File file, FileEventListener listener);

  /**
   * Unregisters file from FileSystemMonitor.
   */
  public boolean unregister(FileEventListener listener);

  /**
   * Get preferred FileSystemMonitor priority.
   */
  public int getPriority();

  /**
   * Get agent parameter name for enabling specific FileSystemMonitor.
   */
  public String getSystemParamterName();
}

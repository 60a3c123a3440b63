/*
 * Declares how resource listeners are attached to and detached from a servlet context, for the
 * whole context or for one path, plus a removal that takes only the listener.
 */
package org.zeroturnaround.javarebel;

/**
 * Registers listeners to the resource changes of web applications.
 */
public interface ServletListenerIntegration {

  public void addResourceListener(RebelServletContext context, ResourceEventListener listener);

  public void addResourceListener(RebelServletContext context, String path, ResourceEventListener listener);

  public void removeResourceListener(RebelServletContext context, ResourceEventListener listener);

  public void removeResourceListener(RebelServletContext context, String path, ResourceEventListener listener);

  public void removeResourceListener(ResourceEventListener listener);
}

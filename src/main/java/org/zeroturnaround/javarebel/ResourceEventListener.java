package org.zeroturnaround.javarebel;

/**
 * Told of changes to the resources of a web application.
 */
public interface ResourceEventListener {
}

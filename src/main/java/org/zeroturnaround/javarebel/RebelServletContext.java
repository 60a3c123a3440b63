package org.zeroturnaround.javarebel;

/**
 * A web application's servlet context, as the agent sees it.
 */
public interface RebelServletContext {
}

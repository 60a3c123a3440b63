package org.zeroturnaround.javarebel.remoting;

/**
 * An application that is updated remotely, as found by the {@link RemotingManager}.
 */
public interface RemotingApp {
}

/*
 * Looks up a RemotingApp either by name or by hash.
 */
package org.zeroturnaround.javarebel.remoting;

public interface RemotingManager {

  public RemotingApp find(String name);

  public RemotingApp findByHash(String hash);

}

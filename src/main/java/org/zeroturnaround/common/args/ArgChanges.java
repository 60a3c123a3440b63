package org.zeroturnaround.common.args;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments to add and arguments to remove.
 */
public class ArgChanges {

  private final List<Arg> additions = new ArrayList<Arg>();

  private final List<Arg> removals = new ArrayList<Arg>();

  /**
   * Returns this so calls chain; duplicates are kept.
   */
  public ArgChanges add(Arg arg) {
    additions.add(arg);
    return this;
  }

  public ArgChanges remove(Arg arg) {
    removals.add(arg);
    return this;
  }

  /**
   * Takes in the additions and removals of the other changes.
   */
  public ArgChanges merge(ArgChanges other) {
    // Appends the other's entries after this one's; the other is left as it is.
    additions.addAll(other.additions);
    removals.addAll(other.removals);
    return this;
  }

  public boolean hasAdditions() {
    return !additions.isEmpty();
  }

  /**
   * The live lists, not copies: changes made through them change this.
   */
  public List<Arg> getAdditions() {
    return additions;
  }

  public List<Arg> getRemovals() {
    return removals;
  }
}

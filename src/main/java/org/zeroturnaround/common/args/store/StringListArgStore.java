package org.zeroturnaround.common.args.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zeroturnaround.common.args.Arg;
import org.zeroturnaround.common.args.ArgChanges;
import org.zeroturnaround.common.args.ArgFormatter;

/**
 * A store over a list of argument strings.
 */
public class StringListArgStore implements IArgStore {

  private final List<String> args;

  private final ArgFormatter formatter;

  public StringListArgStore(List<String> args, ArgFormatter formatter) {
    // The list is kept as given, not copied, so later changes by the caller show in contains and
    // preview.
    this.args = args;
    this.formatter = formatter;
  }

  /**
   * Stops at the first matching string. An empty list gives false.
   */
  public boolean contains(Arg arg) {
    for (String s : args) {
      if (arg.matches(s)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The arguments as they would be after the changes: the removals applied to what is there, then
   * the additions appended. The store itself is left as it is.
   */
  public List<String> preview(ArgChanges changes) {
    // Works on a copy so that the removals below leave the store's own list untouched.
    List<String> result = new ArrayList<String>(args);
    for (Iterator<String> it = result.iterator(); it.hasNext();) {
      String s = it.next();
      for (Arg removal : changes.getRemovals()) {
        if (removal.matches(s)) {
          // Removal goes through the iterator. Removing from the list inside the loop would throw
          // ConcurrentModificationException.
          it.remove();
          // One matching removal is enough, so the remaining removals are not checked for this
          // string.
          break;
        }
      }
    }
    // Additions come after the removals, so an addition that a removal also matches is still kept.
    for (Arg addition : changes.getAdditions()) {
      result.add(formatter.format(addition));
    }
    return result;
  }
}

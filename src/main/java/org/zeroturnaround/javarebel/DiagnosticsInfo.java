/*
 * Represents one node in a tree of diagnostic data: an id, an ordered list of string values and a
 * list of child nodes of the same type. Every constructor chains to the id-only one, so both lists
 * exist before any value or child is added, and toString renders the whole subtree through each
 * child's own toString.
 */
package org.zeroturnaround.javarebel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiagnosticsInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  public String id;
  public List children;
  public List values;

  public DiagnosticsInfo(String id) {
    this.children = new ArrayList();
    this.values = new ArrayList();
    this.id = id;
  }

  public DiagnosticsInfo(String id, String value) {
    this(id);
    this.addValue(value);
  }

  public DiagnosticsInfo(String id, List children) {
    this(id);
    this.getChildren().addAll(children);
  }

  public String getId() {
    return this.id;
  }

  /**
   * Only the first value is returned; an empty list yields null rather than an exception.
   */
  public String getValue() {
    if (this.values.size() > 0) {
      return (String) this.values.get(0);
    }
    return null;
  }

  public void addValue(String value) {
    this.values.add(value);
  }

  public List getValues() {
    return this.values;
  }

  public List getChildren() {
    return this.children;
  }

  /**
   * Null children are skipped here, while children passed to the list constructor are added as
   * given without this check.
   */
  public void addChild(DiagnosticsInfo child) {
    if (child != null) {
      this.children.add(child);
    }
  }

  /**
   * For id "a" with one child "b" holding value "x", and values "1" and "2", the result is "a,
   * children [(b, values [x])], values [1,2]".
   */
  public String toString() {
    boolean first = true;
    StringBuilder sb = new StringBuilder(this.id);

    if (this.getChildren().size() > 0) {
      first = true;
      sb.append(",").append(" children [");
      for (Iterator it = this.getChildren().iterator(); it.hasNext();) {
        if (!first) {
          sb.append(",");
        }
        sb.append("(");
        sb.append(it.next());
        sb.append(")");
        first = false;
      }
      sb.append("]");
    }

    if (this.getValues().size() > 0) {
      first = true;
      sb.append(",").append(" values [");
      for (Iterator it = this.getValues().iterator(); it.hasNext();) {
        if (!first) {
          sb.append(",");
        }
        sb.append(it.next());
        first = false;
      }
      sb.append("]");
    }

    return sb.toString();
  }

}

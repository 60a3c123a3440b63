package org.zeroturnaround.common.options;

/**
 * A named configuration option and its value, which may be undefined.
 */
public class Option<T> {

  private final String name;
  private final T value;

  public Option(String name, T value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public T getValue() {
    return value;
  }

  /**
   * Defined means non-null, so a null given to the constructor makes the option undefined.
   */
  public boolean isDefined() {
    return value != null;
  }
}

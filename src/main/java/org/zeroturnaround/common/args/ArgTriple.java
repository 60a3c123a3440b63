package org.zeroturnaround.common.args;

/**
 * An argument made of a key, a separator and a value, such as -javaagent:/path/jrebel.jar or
 * -Dname=value.
 * <p>
 * It matches an existing argument of the same key; with {@link #withValuesMatching(String)} only
 * one whose value also matches the pattern.
 */
public class ArgTriple<T> extends Arg {

  private final String key;
  private final String sep;
  private final T value;
  /**
   * What gets written, kept apart from value so that a list of paths prints joined.
   */
  private final String valueText;
  /**
   * null means any value of the key matches.
   */
  private final String valuePattern;

  ArgTriple(String key, String sep, T value, String valueText) {
    this(key, sep, value, valueText, null);
  }

  private ArgTriple(String key, String sep, T value, String valueText, String valuePattern) {
    this.key = key;
    this.sep = sep;
    this.value = value;
    this.valueText = valueText;
    this.valuePattern = valuePattern;
  }

  public T getValue() {
    return value;
  }

  /**
   * The same argument, matching only the existing values that match the given regular expression.
   */
  public ArgTriple<T> withValuesMatching(String regex) {
    // Returns a new argument; this one is unchanged.
    return new ArgTriple<T>(key, sep, value, valueText, regex);
  }

  @Override
  public boolean matches(String arg) {
    String prefix = key + sep;
    // With key -Dfoo and separator =, -Dfoo=bar matches but -Dfoobar=x does not, as the separator
    // is part of the prefix. The pattern must match the whole value.
    return arg.startsWith(prefix) && (valuePattern == null || arg.substring(prefix.length()).matches(valuePattern));
  }

  @Override
  public String toString() {
    // A null valueText is written as null.
    return key + sep + valueText;
  }
}

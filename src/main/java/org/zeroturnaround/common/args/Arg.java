package org.zeroturnaround.common.args;

import java.io.File;

import org.zeroturnaround.common.Pair;
import org.zeroturnaround.common.options.Option;

/**
 * A JVM argument as a value: it knows how it is written on a command line and which existing
 * arguments it stands for.
 */
public abstract class Arg {

  /**
   * Does the given command line argument stand for this one (so that removing this removes it)?
   */
  public abstract boolean matches(String arg);

  /**
   * The argument as it is written on a command line.
   */
  @Override
  public abstract String toString();

  /**
   * Matches only the exact same token.
   */
  public static ArgOpaque simple(String token) {
    return new ArgOpaque(token);
  }

  public static ArgTriple<String> triple(String key, String sep, String value) {
    // The value is also its text.
    return new ArgTriple<String>(key, sep, value, value);
  }

  public static ArgTriple<String> tripleWithPath(String key, String sep, File path) {
    return triple(key, sep, path(path));
  }

  /**
   * The paths are joined with the path separator, as in a classpath.
   */
  public static ArgTriple<String[]> tripleWithPaths(String key, String sep, File... paths) {
    // On Unix /a and /b give the text /a:/b, while getValue keeps them apart as an array.
    String[] values = new String[paths.length];
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < paths.length; i++) {
      values[i] = path(paths[i]);
      text.append(i > 0 ? File.pathSeparator : "").append(values[i]);
    }
    return new ArgTriple<String[]>(key, sep, values, text.toString());
  }

  /**
   * An agent library and its options, none to begin with.
   */
  public static ArgTriple<Pair<String, String[]>> agentWithPaths(String key, String sep, File library) {
    // Written as the library path alone; the options array starts empty.
    String path = path(library);
    return new ArgTriple<Pair<String, String[]>>(key, sep, new Pair<String, String[]>(path, new String[0]), path);
  }

  /**
   * A system property: -Dname=value.
   */
  public static ArgTriple<String> property(String name, String value) {
    // property("rebel.remoting_plugin", "true") writes -Drebel.remoting_plugin=true and matches
    // any existing -Drebel.remoting_plugin= whatever its value.
    return triple("-D" + name, "=", value);
  }

  public static ArgTriple<String> propertyWithPath(String name, File path) {
    return property(name, path(path));
  }

  public static ArgTriple<String> option(Option<?> option) {
    Object value = option.getValue();
    // A null option value gives a null value text, written as the word null.
    return property(option.getName(), value != null ? value.toString() : null);
  }

  public static ArgTriple<String> optionWithPath(Option<File> option) {
    return propertyWithPath(option.getName(), option.getValue());
  }

  private static String path(File file) {
    // Relative paths are made absolute against the working folder; a null file stays null.
    return file != null ? file.getAbsolutePath() : null;
  }
}

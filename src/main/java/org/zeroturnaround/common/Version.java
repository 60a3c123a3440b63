package org.zeroturnaround.common;

/**
 * A version such as 5.6.3 or 7.0.42, with an optional qualifier after the numbers. The qualifier
 * plays no part in the ordering.
 */
public class Version implements Comparable<Version> {

  private final int major;
  private final int minor;
  private final int micro;
  private final String qualifier;

  public Version(int major, int minor, int micro, String qualifier) {
    this.major = major;
    this.minor = minor;
    this.micro = micro;
    this.qualifier = qualifier;
  }

  /**
   * Reads up to three leading numbers separated by dots; whatever follows them is the qualifier.
   * Example: "7.0.42" gives 7, 0, 42; "5.4.1-M1" gives 5, 4, 1 and "M1"; "1.6" gives 1, 6, 0.
   */
  public static Version parse(String text) {
    int[] numbers = new int[3];
    int i = 0;
    int pos = 0;
    // Stops after the third number or at the first character that is not a digit.
    while (i < 3 && pos < text.length() && Character.isDigit(text.charAt(pos))) {
      int end = pos;
      while (end < text.length() && Character.isDigit(text.charAt(end))) {
        end++;
      }
      // A run of digits beyond int range makes parseInt throw NumberFormatException.
      numbers[i++] = Integer.parseInt(text.substring(pos, end));
      pos = end;
      // A dot counts only when a digit follows: 7.0.x stops after 0 and leaves x as the qualifier.
      if (i < 3 && pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
        pos++;
      } else {
        break;
      }
    }
    // Text that does not start with a digit, empty text too, is rejected.
    if (i == 0) {
      throw new IllegalArgumentException("Not a version: " + text);
    }
    String rest = text.substring(pos).replaceFirst("^[.\\-_ ]", "");
    // Numbers not read stay 0; a qualifier that is left empty becomes null.
    return new Version(numbers[0], numbers[1], numbers[2], rest.length() > 0 ? rest : null);
  }

  public int getMajor() {
    return major;
  }

  /**
   * Is this version older than the given major version? 7.0.42 is before 8, but not before 7.
   */
  public boolean versionBefore(int major) {
    return this.major < major;
  }

  /**
   * The qualifier is ignored, so 5.4.1-M1 compares equal to 5.4.1.
   */
  public int compareTo(Version other) {
    if (major != other.major) {
      return major < other.major ? -1 : 1;
    }
    if (minor != other.minor) {
      return minor < other.minor ? -1 : 1;
    }
    return micro < other.micro ? -1 : (micro == other.micro ? 0 : 1);
  }

  @Override
  public String toString() {
    // Always three numbers: parse("1.6") prints 1.6.0, and parse("7.0.x") prints 7.0.0-x.
    return major + "." + minor + "." + micro + (qualifier != null ? "-" + qualifier : "");
  }
}

package org.zeroturnaround.common.args;

/**
 * An argument that is a single token, such as -noverify.
 */
public class ArgOpaque extends Arg {

  private final String token;

  public ArgOpaque(String token) {
    this.token = token;
  }

  @Override
  public boolean matches(String arg) {
    // Exact and case-sensitive: -noverify does not match -Xnoverify.
    return token.equals(arg);
  }

  @Override
  public String toString() {
    return token;
  }
}

package org.zeroturnaround.common;

/**
 * One of two values: by convention the left one is an error and the right one a result.
 */
public class Either<L, R> {

  private final L left;
  private final R right;
  private final boolean isRight;

  /**
   * Only left and right build an Either, so one side is always null; isRight says which, since the
   * value itself may be null too.
   */
  private Either(L left, R right, boolean isRight) {
    this.left = left;
    this.right = right;
    this.isRight = isRight;
  }

  public static <L, R> Either<L, R> left(L value) {
    return new Either<L, R>(value, null, false);
  }

  public static <L, R> Either<L, R> right(R value) {
    return new Either<L, R>(null, value, true);
  }

  public boolean isLeft() {
    return !isRight;
  }

  public boolean isRight() {
    return isRight;
  }

  public L getLeft() {
    return left;
  }

  public R getRight() {
    return right;
  }

  @Override
  public String toString() {
    // Example: right(5) prints Right(5), left("e") prints Left(e).
    return isRight ? "Right(" + right + ")" : "Left(" + left + ")";
  }
}

/*
 * Immutable point of two doubles with an undefined flag that is forced true whenever either
 * coordinate is NaN; the flag takes part in equality and hashing, and toString prints "n.d." in
 * place of y when it is set.
 */
package de.quariria.gtr.math.function;

public final class DoublePointForFunction {

  private final boolean isUndefinedValue;
  private final double x;
  private final double y;

  public DoublePointForFunction(double x, double y) {
    this.x = x;
    this.y = y;
    this.isUndefinedValue = Double.isNaN(x) || Double.isNaN(y);
  }

  public DoublePointForFunction(double x, double y, boolean isUndefinedValue) {
    this.x = x;
    this.y = y;
    // A passed flag can mark a point undefined, but cannot clear the flag for a NaN coordinate.
    this.isUndefinedValue = isUndefinedValue || Double.isNaN(x) || Double.isNaN(y);
  }

  public final double getX() {
    return x;
  }

  public final double getY() {
    return y;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DoublePointForFunction that = (DoublePointForFunction) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, keeping equals
    // consistent with the bit-based hashCode.
    return Double.compare(that.x, x) == 0 &&
        Double.compare(that.y, y) == 0 &&
        isUndefinedValue == that.isUndefinedValue;

  }

  @Override
  public final int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(x);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(y);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (isUndefinedValue ? 1 : 0);
    return result;
  }

  public final boolean isUndefinedValue() {
    return isUndefinedValue;
  }

  @Override
  public final String toString() {
    return "(" + this.x + ", " + (isUndefinedValue ? "n.d." : this.y) + ")";
  }
}

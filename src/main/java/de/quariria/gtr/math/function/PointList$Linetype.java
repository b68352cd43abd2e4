package de.quariria.gtr.math.function;

/**
 * This class defines different linetypes.
 * Linetype beschreibt als enum alle Linientypen.
 */
public enum PointList$Linetype {
  SOLID,
  DASHED,
  POINTS,
  CIRCLE,
  X,
  DIAMOND,
  TRIANGLE,
  SQUARE;

  public final int getIndex() {
    // The index equals the declaration order, so reordering the constants changes the indices.
    return ordinal();
  }
}

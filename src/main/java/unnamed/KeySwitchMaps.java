/*
 * Static lookup tables that turn modes, directions and selected CalcTokens into small case numbers
 * starting at 1; any slot not assigned stays 0. Each assignment sits in its own try, so a
 * NoSuchFieldError from a missing constant skips only that entry.
 */
package unnamed;

final class KeySwitchMaps {
  
  /**
   * Indexed by mode value minus one and sized by the five modes. MODE_NORMAL is never assigned, so
   * it maps to 0.
   */
  static final int[] modeIndexes = new int[KeyModes.getModes().length];
  static final int[] directionIndexes;
  static final int[] keyIndexes;
  
  static {
    try {
      modeIndexes[KeyModes.MODE_SHIFT - 1] = 1;
    } catch (NoSuchFieldError e) {} try {
      modeIndexes[KeyModes.MODE_ALT - 1] = 2;
    } catch (NoSuchFieldError e) {} try {
      // FN and CTRL are numbered out of mode order: MODE_FN (5) sits at slot 4 with value 3, and
      // MODE_CTRL (4) at slot 3 with value 4.
      modeIndexes[KeyModes.MODE_FN - 1] = 3;
    } catch (NoSuchFieldError e) {} try {
      modeIndexes[KeyModes.MODE_CTRL - 1] = 4;
    } catch (NoSuchFieldError e) {}
    // Indexed by ordinal; UP through RIGHT get 1 to 4, which is ordinal plus one.
    directionIndexes = new int[Direction.values().length];
    try {
      directionIndexes[Direction.UP.ordinal()] = 1;
    } catch (NoSuchFieldError e) {} try {
      directionIndexes[Direction.DOWN.ordinal()] = 2;
    } catch (NoSuchFieldError e) {} try {
      directionIndexes[Direction.LEFT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {} try {
      directionIndexes[Direction.RIGHT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    // Indexed by CalcToken ordinal. The 22 tokens below get 1 to 22 in listing order, and every
    // other token reads 0.
    keyIndexes = new int[CalcToken.values().length];
    try {
      keyIndexes[CalcToken.MODE_NUMERIC.ordinal()] = 1;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.MODE_ALPHA_NUMERIC.ordinal()] = 2;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.DEL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.DEL_ALL.ordinal()] = 4;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.ANS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.CURSOR_UP.ordinal()] = 6;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.CURSOR_DOWN.ordinal()] = 7;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.CURSOR_LEFT.ordinal()] = 8;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.CURSOR_RIGHT.ordinal()] = 9;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.ROUND_BRACKET.ordinal()] = 10;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.NEW_MATRIX.ordinal()] = 11;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.MATRIX.ordinal()] = 12;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.SIN.ordinal()] = 13;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.COS.ordinal()] = 14;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.TAN.ordinal()] = 15;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.ARC_SIN.ordinal()] = 16;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.ARC_COS.ordinal()] = 17;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.ARC_TAN.ordinal()] = 18;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.COT.ordinal()] = 19;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.ARC_COT.ordinal()] = 20;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.NOT.ordinal()] = 21;
    } catch (NoSuchFieldError e) {} try {
      keyIndexes[CalcToken.EQUATION.ordinal()] = 22;
    } catch (NoSuchFieldError e) {}
  }
}

/*
 * Five input modes numbered 1 to 5; getModes returns a copy, so callers cannot change the shared
 * array.
 */
package unnamed;

final class KeyModes {
  
  public static final int MODE_NORMAL = 1;
  
  public static final int MODE_SHIFT = 2;
  
  public static final int MODE_ALT = 3;
  
  public static final int MODE_CTRL = 4;
  
  public static final int MODE_FN = 5;
  
  private static final int[] modes = {
    MODE_NORMAL, MODE_SHIFT, MODE_ALT, MODE_CTRL, MODE_FN
  };
  
  public static int[] getModes() {
    return (int[]) modes.clone();
  }
  
  protected KeyModes() {}
}

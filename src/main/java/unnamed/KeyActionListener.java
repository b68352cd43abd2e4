package unnamed;

/**
 * Receives press and release of keyboard keys.
 */
public interface KeyActionListener {
  
  void onKeyPressed(CustomKey customKey);
  
  void onKeyReleased(CustomKey customKey);
}

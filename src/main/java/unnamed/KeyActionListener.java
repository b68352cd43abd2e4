/*
 * Listener notified when a calculator key is pressed and when it is released.
 */
package unnamed;

public interface KeyActionListener {
  
  void onKeyPressed(CalcToken customKey);
  
  void onKeyReleased(CalcToken customKey);
}

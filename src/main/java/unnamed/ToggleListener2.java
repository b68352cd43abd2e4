/*
 * Callback receiving the new state of a boolean toggle.
 */
package unnamed;

public interface ToggleListener2 {
  
  void onToggle(boolean flag);
}

/*
 * Behaves like the close listener: a popup window's dismissal is relayed to the keyboard view
 * through its dismissPopup method.
 */
package unnamed;

import android.widget.PopupWindow;

import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

public final class KeyboardPopupDismissListener implements PopupWindow.OnDismissListener {
  final CustomKeyboardView keyboard;
  
  public KeyboardPopupDismissListener(CustomKeyboardView keyboard) {
    this.keyboard = keyboard;
  }
  
  @Override
  final public void onDismiss() {
    keyboard.dismissPopup();
  }
}

/*
 * Maps hardware and navigation keys in the expression field onto calculator tokens for the input
 * controller. Enter becomes ENTER, up and down both become REPEAT, Tab and right both move the
 * cursor right, and left moves it left. Enter, up, down and Tab give way to the completion popup
 * while it shows, and the returned flag tells Android whether the event was consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import de.quariria.gtr.view.template.ExpressionView;

final class ExpressionKeyListener implements View.OnKeyListener {
  final InputController controller;
  final ExpressionView expressionView;
  
  ExpressionKeyListener(InputController controller, ExpressionView expressionView) {
    this.controller = controller;
    this.expressionView = expressionView;
  }
  
  @Override
  final public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Enter, up/down and Tab act only on press, so the controller gets a key once per keystroke;
    // the release is consumed as well.
    boolean handled = true;
    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      if (!expressionView.isPopupShowing()) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          controller.onKey(CalcToken.ENTER.code, new int[] { CalcToken.ENTER.code });
        }
      } else {
        // Returning false lets the open completion popup handle Enter instead of the controller.
        handled = false;
      }
    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
      if (!expressionView.isPopupShowing()) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          controller.onKey(CalcToken.REPEAT.code, new int[] { CalcToken.REPEAT.code });
        }
      } else {
        handled = false;
      }
    } else if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
      if (!expressionView.isPopupShowing()) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          controller.onKey(CalcToken.CURSOR_RIGHT.code, new int[] { CalcToken.CURSOR_RIGHT.code });
        }
      } else {
        handled = false;
      }
    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
      // Left and right are consumed even while the popup shows, so they always reach the
      // controller as cursor moves.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        controller.onKey(CalcToken.CURSOR_LEFT.code, new int[] { CalcToken.CURSOR_LEFT.code });
      }
    } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        controller.onKey(CalcToken.CURSOR_RIGHT.code, new int[] { CalcToken.CURSOR_RIGHT.code });
      }
    } else {
      // Any other key, including ordinary characters, falls through to the view's default
      // handling.
      handled = false;
    }
    return handled;
  }
}

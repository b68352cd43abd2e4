/*
 * Handles a tap on an autocomplete suggestion. It snapshots the expression field's state, resolves
 * the suggestion's text to a CalcToken through KeyManager, and sends that token's code to the
 * input controller as if the key had been typed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import de.quariria.gtr.util.manager.KeyManager;
import de.quariria.gtr.view.template.ExpressionView;

final class CompletionItemListener implements AdapterView.OnItemClickListener {
  final InputController controller;
  final ExpressionView expressionView;
  
  CompletionItemListener(InputController controller, ExpressionView expressionView) {
    this.controller = controller;
    this.expressionView = expressionView;
  }
  
  @Override
  final public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    controller.captureState((EditText) expressionView);
    CalcToken customKey = KeyManager.get(controller.mActivity).getKey(parent.getAdapter().getItem(position).toString());
    controller.onKey(customKey.code, new int[customKey.code]);
  }
}

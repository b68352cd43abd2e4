/*
 * On click, makes the clicked view focusable, in touch mode too, so requestFocus can move focus to
 * it, then shows the owner's keyboard for that view.
 */
package unnamed;

import android.view.View;

final class FocusOnClickListener2 implements View.OnClickListener {
    final FunctionEditFragment owner;

    FocusOnClickListener2(FunctionEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        owner.inputController.show(v);
    }
}

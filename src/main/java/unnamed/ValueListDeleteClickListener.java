/*
 * On a dialog click, removes the owner's value list from the shared function manager by name. It
 * then tells each registered observer about the deletion and hides the view.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import de.quariria.gtr.math.helper.IMathDataHolderObserver;
import de.quariria.gtr.view.template.ValueListView;

public final class ValueListDeleteClickListener implements DialogInterface.OnClickListener {
	final ValueListView owner;

	public ValueListDeleteClickListener(final ValueListView parent) {
		owner = parent;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int buttonId) {
		final FunctionManager fMgr = AppMath.instance.functionManager;
		final String name = ValueListView.valueListOf(owner).getName();
		fMgr.valueLists.remove(fMgr.getValueListByName(name));
		for (final IMathDataHolderObserver observer : fMgr.observers) {
			// Observers get only the name, because the list object has already been removed.
			observer.onValueListDelete(name);
		}
		owner.setVisibility(View.GONE);
	}
}

/*
 * On a dialog click, whichever button sent it, stops the parameter view's playback, removes its
 * symbol from the shared function manager and hides the view.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import de.quariria.gtr.view.template.ParameterView;

public final class ParameterDeleteClickListener implements DialogInterface.OnClickListener {
	final ParameterView view;

	public ParameterDeleteClickListener(final ParameterView view) {
		this.view = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		view.stopPlaying();
		AppMath.instance.functionManager.removeParameter(ParameterView.getSymbol(view), true);
		view.setVisibility(View.GONE);
	}
}

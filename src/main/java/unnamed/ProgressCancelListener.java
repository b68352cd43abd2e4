/*
 * Cancels the export task, with interruption allowed, when its progress dialog is cancelled. The
 * task's loop notices this at its next tenth-row check.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final AsyncTask task;
	final BinomialExportTask outerTask;

	ProgressCancelListener(final BinomialExportTask outer, final AsyncTask inner) {
		outerTask = outer;
		task = inner;
	}

	@Override
	public final void onCancel(final DialogInterface iface) {
		task.cancel(true);
	}
}

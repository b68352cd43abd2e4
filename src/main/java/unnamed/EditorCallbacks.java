/*
 * Callbacks for starting, ending and cancelling an edit, plus two completion notices.
 */
package unnamed;

public interface EditorCallbacks{
	public abstract void onEditStart();
	public abstract void onEditEnd();
	public abstract void onEditCancel();
	public abstract void onEditStartDone();
	public abstract void onEditCancelDone();
}

/*
 * Linked list that calls its change listener on add, addAll, remove(Object), addFirst and
 * removeLast. Other LinkedList mutators give no notice.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObservableLinkedList<T> extends LinkedList<T> {
	private static final Logger LOG = LoggerFactory.getLogger(ObservableLinkedList.class);
	public ChangeListener changeListener;

	private void notifyChanged() {
		if (changeListener != null) {
			changeListener.onChanged();
		}
	}

	@Override
	public boolean add(T object) {
		// The listener fires before the change is made, and it fires even when the call changes
		// nothing. It must therefore not rely on the list's new contents.
		notifyChanged();
		return super.add(object);
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		notifyChanged();
		return super.addAll(collection);
	}

	@Override
	public boolean remove(Object object) {
		notifyChanged();
		return super.remove(object);
	}

	@Override
	public void addFirst(T object) {
		notifyChanged();
		super.addFirst(object);
	}

	@Override
	public T removeLast() {
		notifyChanged();
		return super.removeLast();
	}
}

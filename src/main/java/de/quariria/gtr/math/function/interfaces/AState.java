/*
 * Wraps any element as an IState that is always visible and never active, ignoring both setters.
 * toString, hashCode and equals defer to the element, and equals unwraps another AState first.
 */
package de.quariria.gtr.math.function.interfaces;

public class AState<T> implements IState {

	private final T mElement;
	
	public AState(T element) {
		mElement = element;
	}
	
	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void setVisible(boolean enable) {
	}

	@Override
	public void setActive(boolean enable) {
	}

	@Override
	public String toString() {
		return mElement == null ? "<null>" : mElement.toString();
	}
	
	@Override
	public int hashCode() {
		return mElement.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AState) {
			obj = ((AState<?>) obj).mElement;
		}
		return mElement.equals(obj);
	}
	
}

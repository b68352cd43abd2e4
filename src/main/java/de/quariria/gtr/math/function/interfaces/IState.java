/*
 * Declares getters and setters for an item's visible and active flags.
 */
package de.quariria.gtr.math.function.interfaces;

public interface IState {
	
	public boolean isVisible();
	
	public boolean isActive();
	
	public void setVisible(boolean enable);
	
	public void setActive(boolean enable);
	
}

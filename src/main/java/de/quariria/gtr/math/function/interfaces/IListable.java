/*
 * Exposes an item's name, definition and expression text for listing.
 */
package de.quariria.gtr.math.function.interfaces;

public interface IListable {
	public String toExpressionRep();
	public String getName();
	public String getDefinition();
}

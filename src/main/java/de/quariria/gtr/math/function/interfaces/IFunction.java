/*
 * Evaluates a function at one x value or over an x range with a metric argument.
 */
package de.quariria.gtr.math.function.interfaces;

import de.quariria.gtr.math.function.DoublePointForFunction;

import java.util.List;

public interface IFunction extends IReplaceable{

	public Double getValue(double xValue);
	
	public List<DoublePointForFunction> getValue(double xMin, double xMax, double metric);
	
	
}

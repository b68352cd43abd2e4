package de.quariria.gtr.math.custom.function;

/**
 * Simplification, as the built-in Simplify; the project's Simplify adds its own steps around it.
 */
public class AbstractSimplify extends org.matheclipse.core.reflection.system.Simplify {
}

package de.quariria.gtr.math.custom.function;

/**
 * The symbolic integral, as the built-in Integrate; the project's Integrate adds its own steps around it.
 */
public class AbstractIntegrate extends org.matheclipse.core.reflection.system.Integrate {
}

package de.quariria.gtr.math.custom.function;

/**
 * The product, as the built-in Times; MatrixTimes builds on it (binaryOperator for two numbers).
 */
public class Times extends org.matheclipse.core.reflection.system.Times {
}

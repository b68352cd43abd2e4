/*
 * Inherits all evaluation from the library Cot evaluator, adding only a logger.
 */
package de.quariria.gtr.math.custom.function.angle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cot extends org.matheclipse.core.reflection.system.Cot {

    private static final Logger LOG = LoggerFactory.getLogger(Cot.class);
}

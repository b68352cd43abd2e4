/*
 * Inherits everything from this package's Cot, declaring only its own logger.
 */
package de.quariria.gtr.math.custom.function.angle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CotDD extends Cot {

    private static final Logger LOG = LoggerFactory.getLogger(CotDD.class);
}

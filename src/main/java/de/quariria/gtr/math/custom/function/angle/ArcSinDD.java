package de.quariria.gtr.math.custom.function.angle;

/**
 * Inverse of SinDD: ArcSin(x) in degrees.
 */
public class ArcSinDD extends AbstractArcDD {

    public ArcSinDD() {
        super("ArcSin");
    }

    @Override
    protected double radians(double x) {
        return Math.asin(x);
    }
}

package de.quariria.gtr.math.custom.function.angle;

/**
 * Inverse of CotDD: ArcCot(x) in degrees.
 */
public class ArcCotDD extends AbstractArcDD {

    public ArcCotDD() {
        super("ArcCot");
    }

    @Override
    protected double radians(double x) {
        return Math.atan(1 / x);
    }
}

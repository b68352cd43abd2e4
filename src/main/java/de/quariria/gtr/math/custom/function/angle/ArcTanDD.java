package de.quariria.gtr.math.custom.function.angle;

/**
 * Inverse of TanDD: ArcTan(x) in degrees.
 */
public class ArcTanDD extends AbstractArcDD {

    public ArcTanDD() {
        super("ArcTan");
    }

    @Override
    protected double radians(double x) {
        return Math.atan(x);
    }
}

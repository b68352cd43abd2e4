package de.quariria.gtr.math.custom.function.angle;

/**
 * Inverse of CosDD: ArcCos(x) in degrees.
 */
public class ArcCosDD extends AbstractArcDD {

    public ArcCosDD() {
        super("ArcCos");
    }

    @Override
    protected double radians(double x) {
        return Math.acos(x);
    }
}

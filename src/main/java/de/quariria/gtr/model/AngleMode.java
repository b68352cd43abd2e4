/*
 * Angle unit choice, degrees or radians, with its ordinal as the index.
 */
package de.quariria.gtr.model;

public enum AngleMode {
    DEG, RAD;

    public final int getIndex() {
        return ordinal();
    }
}

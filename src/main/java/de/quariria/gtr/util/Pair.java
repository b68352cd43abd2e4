/*
 * Holds two values in final fields with value equality: equals compares each side with equals,
 * treating two nulls as equal, and hashCode combines both sides' hashes.
 */
package de.quariria.gtr.util;

/**
 * Two values held together.
 */
public class Pair<A, B> {

    public final A first;

    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        // XOR gives Pair(a, b) and Pair(b, a) the same hash and Pair(x, x) hash 0; a null side
        // adds 0, and equals still tells these apart.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}

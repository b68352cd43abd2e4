/*
 * Wraps commons-math3's BigFraction behind a small API. Instances are built from numerator and
 * denominator or from a continued-fraction approximation of a double. They can be multiplied and
 * read back as numerator and denominator, and every operation returns a new instance.
 */
package de.quariria.gtr.math.helper;

import java.math.BigInteger;

/**
 * An exact fraction in lowest terms; the arithmetic is commons-math3's BigFraction.
 */
public class BigFraction {

    /**
     * Shared constant; the wrapped value is final, so sharing it can't change it.
     */
    public static final BigFraction ONE = new BigFraction(BigInteger.ONE, BigInteger.ONE);

    private final org.apache.commons.math3.fraction.BigFraction value;

    private BigFraction(org.apache.commons.math3.fraction.BigFraction value) {
        this.value = value;
    }

    /**
     * The commons constructor reduces and puts the sign in the numerator, so (2, -4) reads as -1
     * over 2; a zero denominator throws.
     */
    public BigFraction(BigInteger num, BigInteger den) {
        this(new org.apache.commons.math3.fraction.BigFraction(num, den));
    }

    /**
     * The continued-fraction approximation of value within epsilon.
     */
    public BigFraction(double value, double epsilon, int maxIterations) {
        // Stops at the first convergent within epsilon; if none is found in maxIterations steps,
        // commons throws FractionConversionException. Example: 0.75 with epsilon 1e-10 gives 3/4.
        this(new org.apache.commons.math3.fraction.BigFraction(value, epsilon, maxIterations));
    }

    public BigFraction multiply(BigFraction other) {
        // Neither operand changes; the commons product is already in lowest terms.
        return new BigFraction(value.multiply(other.value));
    }

    public BigInteger getNumerator() {
        return value.getNumerator();
    }

    public BigInteger getDenominator() {
        return value.getDenominator();
    }

    @Override
    public String toString() {
        // Commons format: "3 / 4", or just "3" when the denominator is 1.
        return value.toString();
    }
}

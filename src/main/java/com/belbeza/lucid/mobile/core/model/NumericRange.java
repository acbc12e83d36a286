/*
 * Immutable pair of double bounds for a numeric feature, set once in the constructor.
 */
package com.belbeza.lucid.mobile.core.model;

/**
 * Value range of a numeric feature. (-1, -1) means no range.
 */
public class NumericRange {

    private final double lower;
    private final double upper;

    public NumericRange(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }
}

/*
 * Holds a numeric value with the decimal scale used to print it, and compares instances by both.
 */
package com.belbeza.lucid.mobile.core.model;

import java.math.BigDecimal;
import java.util.Objects;

public class NumericInput extends BaseModel {

    private double value = Double.NaN;
    private int scale = 0;

    public NumericInput(double value, int scale) {
        this.value = value;
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || !(o instanceof NumericInput)) {
            return false;
        }

        NumericInput input = (NumericInput) o;

        // Double.compare counts two NaN values as equal and 0.0 and -0.0 as different, matching
        // the boxed hash.
        if (Double.compare(input.getValue(), value) != 0) return false;
        return input.getScale() == scale;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, scale);
    }

    @Override
    public String toString() {
        // NaN goes straight to Double.toString because BigDecimal.valueOf cannot represent it and
        // would throw.
        if (!Double.isNaN(value)) {
            // Rounds half up to scale digits, so 2.345 with scale 2 prints "2.35" and with scale 0
            // prints "2".
            return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        }
        return Double.toString(value);
    }
}

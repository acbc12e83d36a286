/*
 * Captures a numeric query as text: a method code from the class comment plus one or two bounds,
 * built only through the static factories. The single-bound factories put their operand in upper
 * and leave lower null, while range fills both. The object is immutable and two holders are equal
 * when method and both bounds match.
 */
package com.belbeza.lucid.mobile.core.model;

import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.Objects;

/**
 * Method codes: 0 = eq, 1 = lt, 2 = lte, 3 = gt, 4 = gte, 5 = range.
 */
public class NumericInputHolder {

    private final String lower;
    private final String upper;
    private final byte method;

    public byte getMethod() {
        return method;
    }

    public String getLower() {
        return lower;
    }

    public String getUpper() {
        return upper;
    }

    private NumericInputHolder(byte method, String lower, String upper) {
        this.method = method;
        this.lower = lower;
        this.upper = upper;
    }

    private NumericInputHolder(byte method, String upper) {
        this(method, null, upper);
    }

    /**
     * Looks only at upper, so a range with a lower bound but no upper counts as empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(upper);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o != null) {
            if (!(o instanceof NumericInputHolder)) {
                return false;
            }
        } else {
            return false;
        }

        NumericInputHolder holder = (NumericInputHolder) o;

        if (this.method != holder.method) return false;
        if (this.upper == null ? holder.upper != null : !this.upper.equals(holder.upper)) return false;
        // A null lower matches only another null; otherwise String.equals decides.
        if (this.lower == null && holder.lower != null) {
            return false;
        } else {
            return this.lower == null || this.lower.equals(holder.lower);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, lower, upper);
    }

    /**
     * Joins the non-null parts with trailing spaces, so range("2", "5") prints "2 - 5 " and
     * eq("3") prints "3 ", since code 0 adds no symbol.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        if (lower != null) {
            buffer.append(lower);
            buffer.append(" ");
        }
        if (method != 0) {
            buffer.append(getMethodString(method));
            buffer.append(" ");
        }
        if (upper != null) {
            buffer.append(upper);
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public static NumericInputHolder eq(String upper) {
        return new NumericInputHolder((byte) 0, upper);
    }

    public static NumericInputHolder lt(String upper) {
        return new NumericInputHolder((byte) 1, upper);
    }

    public static NumericInputHolder lte(String upper) {
        return new NumericInputHolder((byte) 2, upper);
    }

    public static NumericInputHolder gt(String upper) {
        return new NumericInputHolder((byte) 3, upper);
    }

    public static NumericInputHolder gte(String upper) {
        return new NumericInputHolder((byte) 4, upper);
    }

    public static NumericInputHolder range(String lower, String upper) {
        return new NumericInputHolder((byte) 5, lower, upper);
    }

    /**
     * Maps codes 1 to 5 to their symbols; 0 and any other code give an empty string.
     */
    private String getMethodString(int method) {
        switch (method) {
            case 1:
                return "<";
            case 2:
                return "<=";
            case 3:
                return ">";
            case 4:
                return ">=";
            case 5:
                return "-";
        }
        return "";
    }
}

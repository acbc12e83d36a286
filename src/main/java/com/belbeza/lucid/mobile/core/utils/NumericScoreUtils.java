/*
 * Decides whether a parsed numeric input matches a score's [min, max] range, with one test for
 * each input method code.
 */
package com.belbeza.lucid.mobile.core.utils;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

/**
 * Compares numeric input with a score range.
 */
public class NumericScoreUtils {

    private NumericScoreUtils() {
    }

    /**
     * True when the input falls in or overlaps [min, max]. A null bound, an empty input or a
     * value that does not parse gives false.
     */
    public static boolean compareInput(Double min, Double max, NumericInputHolder input) {
        if (min == null || max == null || input == null || input.isEmpty()) return false;

        try {
            // The upper string is parsed for every method; only case 5 also reads the lower
            // string.
            double value = Double.parseDouble(input.getUpper());
            switch (input.getMethod()) {
                case 0:
                    return min <= value && value <= max;
                case 1:
                    // Cases 1 to 4 each test one bound: with min 3 and value 3, case 1 gives false
                    // and case 2 gives true.
                    return min < value;
                case 2:
                    return min <= value;
                case 3:
                    return max > value;
                case 4:
                    return max >= value;
                case 5:
                    double lower = Double.parseDouble(input.getLower());
                    // Interval overlap: score [2, 5] and input 4 to 8 give 2 <= 8 and 5 >= 4, so
                    // the result is true.
                    return min <= value && max >= lower;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}

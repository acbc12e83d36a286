/*
 * Checks and parses typed numeric input with one anchored regex, then builds a NumericInputHolder
 * from the capture groups.
 */
package com.belbeza.lucid.mobile.core.utils;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses numeric feature input: "v", "<v", "<=v", ">v", ">=v" or "a-b", spaces allowed. This also
 * reads back NumericInputHolder.toString(), e.g. "14 ", "< 3 ", "2 - 5 ".
 */
public class NumericInputUtils {

    /**
     * An optional minus, then digits with an optional fraction, or a bare fraction: "-3", "12."
     * and ".5" match, but exponents don't.
     */
    private static final String NUMBER = "(-?(?:\\d+(?:\\.\\d*)?|\\.\\d+))";

    private static final Pattern INPUT_PATTERN = Pattern.compile(
            "^\\s*(?:(<=|>=|<|>)\\s*" + NUMBER
                    + "|" + NUMBER + "\\s*-\\s*" + NUMBER
                    + "|" + NUMBER + ")\\s*$");

    private NumericInputUtils() {
    }

    public static boolean isValidInput(String input) {
        return input != null && INPUT_PATTERN.matcher(input).matches();
    }

    /**
     * Returns null when input is not valid.
     */
    public static NumericInputHolder parseInput(String input) {
        if (input == null) return null;

        Matcher m = INPUT_PATTERN.matcher(input);
        if (!m.matches()) return null;

        // Group 1 is the operator, with its number in group 2; groups 3 and 4 are the range ends;
        // group 5 is a lone number.
        if (m.group(1) != null) {
            String value = m.group(2);
            switch (m.group(1)) {
                case "<":
                    return NumericInputHolder.lt(value);
                case "<=":
                    return NumericInputHolder.lte(value);
                case ">":
                    return NumericInputHolder.gt(value);
                // The regex admits only four operators, so the default case is ">=".
                default:
                    return NumericInputHolder.gte(value);
            }
        }
        // Ends are compared as doubles, so "2 - -5" becomes the range -5 to 2, and equal ends keep
        // their order.
        if (m.group(3) != null) {
            // "12-9" is taken as "9-12"
            boolean reversed = Double.parseDouble(m.group(3)) > Double.parseDouble(m.group(4));
            return NumericInputHolder.range(m.group(reversed ? 4 : 3), m.group(reversed ? 3 : 4));
        }
        return NumericInputHolder.eq(m.group(5));
    }
}

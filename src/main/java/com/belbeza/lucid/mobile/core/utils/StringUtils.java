/*
 * Null-tolerant string checks, splitting of lists separated by commas or spaces, and int parsing
 * that reports failure as -1.
 */
package com.belbeza.lucid.mobile.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * True when cs is null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs != null) {
            for (int i = 0; i < cs.length(); i++) {
                // Uses Character.isWhitespace, so tabs and newlines count as blank too.
                if (!Character.isWhitespace(cs.charAt(i))) return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Splits a list such as "1, 2 3" on commas and whitespace. Empty parts are dropped.
     */
    public static List<String> getListFromString(String str) {
        List<String> list = new ArrayList<String>();
        if (str != null) {
            // A leading separator makes split return an empty first part, which the check drops: "
            // 1, 2" gives [1, 2].
            for (String part : str.split("[,\\s]+")) {
                if (part.length() > 0) list.add(part);
            }
        }
        return list;
    }

    /**
     * Returns -1 when str is null or not an integer.
     */
    public static int toInt(String str) {
        if (str == null) return -1;
        try {
            // Trims first, so " 42 " gives 42; "4.2" and the string "-1" both give -1.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

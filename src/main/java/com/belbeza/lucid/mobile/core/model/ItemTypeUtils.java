/*
 * Gives two static lookups between item type names and the byte codes listed below, the same codes
 * Feature and Entity pass to BaseItem.
 */
package com.belbeza.lucid.mobile.core.model;

/**
 * Converts between item type names and their byte codes
 * (1 = feature, 2 = state, 3 = entity, 4 = subset, 0 = unknown).
 */
public class ItemTypeUtils {

    public static byte valueOf(String type) {
        // Null and unmatched names both fall through to 0; matching ignores case, so "Feature"
        // gives 1.
        if (type != null) {
            if ("feature".equalsIgnoreCase(type)) {
                return 1;
            } else if ("state".equalsIgnoreCase(type)) {
                return 2;
            } else if ("entity".equalsIgnoreCase(type)) {
                return 3;
            } else if ("subset".equalsIgnoreCase(type)) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Returns lower-case names, so valueOf(toString(b)) gives b back for 1 to 4 and 0 for any
     * other code.
     */
    public static String toString(byte itemType) {
        switch (itemType) {
            case 1:
                return "feature";
            case 2:
                return "state";
            case 3:
                return "entity";
            case 4:
                return "subset";
        }
        return "unknown";
    }

}

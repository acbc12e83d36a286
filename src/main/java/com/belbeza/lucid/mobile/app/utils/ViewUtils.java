package com.belbeza.lucid.mobile.app.utils;

import android.view.View;

/**
 * Utility methods to handle manipulation and marshalling of view objects
 */
public class ViewUtils {

    /**
     * Retrieve and convert an integer tag value from a view.
     *
     * Returns -1 if the parse failed or the tag value is null.
     *
     * @param v the view holding the tag
     * @return the integer tag value
     */
    public static int getIntegerFromTag(final View v) {
        return getIntegerFromTag(v.getTag());
    }

    /**
     * Retrieve and convert an integer tag value from a view and specific
     * tag value resource.
     *
     * Returns -1 if the parse failed or the tag value is null.
     *
     * @param v the view holding the tag
     * @param tagId the tag resource id
     * @return the integer tag value
     */
    public static int getIntegerFromTag(final View v, final int tagId) {
        return getIntegerFromTag(v.getTag(tagId));
    }

    /**
     * Returns -1 when the tag is null or its text is not a base-10 number in -128..127, so "200"
     * gives -1.
     */
    public static byte getByteFromTag(final View v, final int tagId) {
        return getByteFromTag(v.getTag(tagId));
    }

    private static byte getByteFromTag(final Object tag) {
        byte b;
        try {
            b = Byte.valueOf(tag != null ? tag.toString() : null);
        } catch (NumberFormatException e) {
            b = -1;
        }
        return b;
    }

    private static int getIntegerFromTag(final Object tag) {
        int i;
        try {
            // A null tag reaches Integer.valueOf as a null string, which throws
            // NumberFormatException and so also yields -1. A tag that really holds -1 reads the
            // same as a failed parse.
            i = Integer.valueOf(tag != null ? tag.toString() : null);
        } catch (NumberFormatException e) {
            i = -1;
        }
        return i;
    }

    /**
     * Convert a tag value to a string.
     *
     * Returns an empty string if the tag value is null.
     *
     * @param tag the tag value
     * @return the string tag value
     */
    public static String getStringFromTag(final Object tag) {
        return tag!=null ? tag.toString() : "";
    }
}

/*
 * Extracts a file name's extension, ignoring dots in directory names.
 */
package com.belbeza.lucid.mobile.core.utils;

/**
 * File name helpers.
 */
public class FilenameUtils {

    private FilenameUtils() {
    }

    /**
     * The text after the last dot of the last path segment, without the dot. "" when there is no
     * extension, null for null.
     */
    public static String getExtension(String filename) {
        if (filename == null) return null;
        int dot = filename.lastIndexOf('.');
        // Covers both separators: for "a.b/c", dot is 1 and separator is 3, so the result is
        // empty.
        int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return (dot > separator) ? filename.substring(dot + 1) : "";
    }
}

/*
 * File and directory helpers. cleanDirectory and deleteFile call each other to remove a tree
 * depth-first, and both turn failures into IOException.
 */
package com.belbeza.lucid.mobile.core.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * True when file exists and is a regular file.
     */
    public static boolean fileExists(File file) {
        return file != null && file.isFile();
    }

    /**
     * The contents of directory, never null.
     */
    public static File[] listFiles(File directory) throws IOException {
        // File.listFiles gives null when the path isn't a directory or can't be read; this turns
        // that case into an exception.
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("unable to list files: " + directory);
        }
        return files;
    }

    /**
     * Deletes everything inside directory but keeps directory itself.
     */
    public static void cleanDirectory(File directory) throws IOException {
        for (File file : listFiles(directory)) {
            deleteFile(file);
        }
    }

    /**
     * Deletes file, or a directory with all its contents.
     */
    public static void deleteFile(File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        // A failed delete counts as an error only if the file is still there, so a file that is
        // already gone causes no error.
        if (!file.delete() && file.exists()) {
            throw new IOException("unable to delete file: " + file);
        }
    }
}

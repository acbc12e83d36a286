/*
 * Stream helpers: a quiet close, a buffered copy, and reading a whole stream into a String through
 * copy.
 */
package com.belbeza.lucid.mobile.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    private IOUtils() {
    }

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Copies all bytes of in to out and returns the count. Neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8192-byte chunks. read returns -1 only at end of stream and may fill less than
        // the buffer, so only n bytes are written each time.
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static String toString(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // An unknown charset name raises UnsupportedEncodingException, which is an IOException; in
        // is left open.
        return out.toString(charsetName);
    }
}

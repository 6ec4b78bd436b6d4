/*
 * Copies whole streams through a fixed-size buffer: text into a String in a named charset, or
 * bytes from one file into another. Each method closes what it opened, even when a read or write
 * fails.
 */
package com.cybelix.game.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

public final class IOUtilities {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Reads the whole stream as text in the given charset and closes it.
     */
    public static String loadContent(InputStream stream, String charset) throws IOException {
        Reader reader = new InputStreamReader(stream, charset);
        StringWriter writer = new StringWriter();
        char[] buffer = new char[BUFFER_SIZE];
        int count;
        try {
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
        } finally {
            // Closing the reader also closes the wrapped stream, so the caller does not close it.
            reader.close();
        }
        return writer.toString();
    }

    public static void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            // Opened inside the outer try, so a failure to create the destination still closes the
            // source.
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                // Reads until -1 is returned; an empty source produces an empty destination file.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

/*
 * Writes a byte array to a file, replacing any earlier content.
 */
package com.s1.lib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static void writeBytes(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			// Closes the stream even when the write throws.
			out.close();
		}
	}
}

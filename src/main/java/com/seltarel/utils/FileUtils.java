/*
 * Drains a stream into memory in 4096-byte reads and decodes only at the end, so a multi-byte
 * character split between two reads still decodes whole.
 */
package com.seltarel.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readInputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int length;
			while ((length = is.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}
}

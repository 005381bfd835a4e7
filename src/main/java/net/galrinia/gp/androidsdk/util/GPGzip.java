/*
 * Compresses or expands a whole byte array in memory with gzip, logging and returning null on an
 * IOException.
 */
package net.galrinia.gp.androidsdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip圧縮・解凍（失敗時はnull）
 */
public class GPGzip {
	public static byte[] encode(byte[] data) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			GZIPOutputStream gout = new GZIPOutputStream(bout);
			gout.write(data);
			// Closing writes the gzip trailer; reading the buffer before this would give
			// incomplete data.
			gout.close();
			return bout.toByteArray();
		} catch (IOException e) {
			LogUtil.printStackTrace(e);
			return null;
		}
	}

	public static byte[] decode(byte[] data) {
		try {
			GZIPInputStream gin = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each pass copies at most 1024
			// bytes.
			while ((len = gin.read(buf)) > 0) {
				bout.write(buf, 0, len);
			}
			gin.close();
			return bout.toByteArray();
		} catch (IOException e) {
			LogUtil.printStackTrace(e);
			return null;
		}
	}
}

/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks, then closes both
 * streams, so a caller cannot keep using either stream after the call.
 */
package app.auto.runner.base.utility;

import app.auto.annotation.Show;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamUtil {
	/**
	 * 复制文件
	 * 
	 * @param is
	 * @param os
	 */
	@Show
	public static void copyfile(InputStream is, OutputStream os) throws IOException {
		try {
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} finally {
			// Both streams are closed even when a read or write throws; the copy's IOException
			// still reaches the caller.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}

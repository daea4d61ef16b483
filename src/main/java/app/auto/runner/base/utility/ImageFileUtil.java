/*
 * Decides whether a file is an image by reading its first nine bytes and comparing the leading
 * bytes with fixed signatures for the three formats in the javadoc. isImage only forwards to
 * checkImageHeader. A missing file or a read error gives false.
 */
package app.auto.runner.base.utility;

import java.io.File;
import java.io.FileInputStream;

public class ImageFileUtil {
	/**
	 * 判断本地图像文件类型（根据文件头）
	 * 
	 * @param filePath
	 *            :文件路径（包含名字）
	 * 
	 * @return true if the file header is JPEG, BMP or PNG
	 */
	public static boolean checkImageHeader(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			System.err.println("--- file not exists! ---");
			return false;
		}
		byte[] pngHead = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A,
				0x0A, 0x00 };
		byte[] bytetemp = new byte[9];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// A short read leaves the remaining bytes at zero; an empty file leaves all nine
				// at zero, so bytetemp[0] is 0 and the switch reaches default and returns false.
				in.read(bytetemp, 0, 9);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		bytetemp[8] = 0x00;
		// The first byte picks the case and later bytes confirm it; a case whose check fails does
		// not return there, because no case ends with break.
		switch (bytetemp[0]) {
		case (byte) 0xFF:
			if (bytetemp[1] == (byte) 0xD8)
				return true;

		case (byte) 0x42:
			if (bytetemp[1] == (byte) 0x4D) {
				return true;
			}
		case (byte) 0x89:

			if (bytetemp[1] == pngHead[1] && bytetemp[2] == pngHead[2]
					&& bytetemp[3] == pngHead[3] && bytetemp[4] == pngHead[4]
					&& bytetemp[5] == pngHead[5] && bytetemp[6] == pngHead[6]
					&& bytetemp[7] == pngHead[7])
				return true;
		default:
			return false;
		}
	}

	/**
	 * 检查图片的类型
	 * 
	 * @param filePath
	 *            :文件路径（包含名字）
	 * @return
	 */
	public static boolean isImage(String filePath) {
		return checkImageHeader(filePath);
	}
}

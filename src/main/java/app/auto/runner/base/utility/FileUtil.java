/*
 * Deletes files and directory trees and copies one file to another. Each delete method writes its
 * outcome into the shared success and currentFile fields, which recursive and nested calls
 * overwrite, so read them right after the call you care about. deleteFolder picks deleteFile or
 * deleteDirectory by what the path points to. The static copy method needs no instance state.
 */
package app.auto.runner.base.utility;

import app.auto.AndroidInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil extends AndroidInstance {

	/**
	 * Last outcome written by a delete method; a nested deleteDirectory or deleteFile call
	 * overwrites the value set by its caller.
	 */
	public boolean success;
	/**
	 * File most recently looked at by deleteFile or deleteFolder, not by deleteDirectory.
	 */
	public File currentFile;
	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Children are removed depth first: each sub-directory is emptied and deleted before the
		// parent, because File.delete fails on a non-empty directory.
		success = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				success = deleteFile(files[i].getAbsolutePath());
				if (!success)
					return false;
			}
			// 删除子目录
			else {
				// The first failure returns false at once, so children already removed stay
				// deleted and the rest are left in place.
				success = deleteDirectory(files[i].getAbsolutePath());
				if (!success)
					return false;
			}
		}
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public boolean deleteFile(String sPath) {
		// Returns false for a missing path or for a directory, since isFile is false for both.
		success = false;
		currentFile = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (currentFile.isFile() && currentFile.exists()) {
			success = currentFile.delete();
		}
		return success;
	}

	/**
	 * A missing path returns false; otherwise it dispatches by type, for example "a/b.txt" to
	 * deleteFile and "a/b" to deleteDirectory.
	 */
	public boolean deleteFolder(String path) {
		success = false;
		currentFile = new File(path);
		if (!currentFile.exists())
			return success;
		if (currentFile.isFile())
			return deleteFile(path);

		else
			return deleteDirectory(path);
	}

	public static final int bufferSize = 4096; // 1024 * 4

	public static File copy(File src, File tar) {
		// Copying a file onto itself is skipped, because opening the FileOutputStream would
		// truncate the source before it is read.
		if (src.getAbsolutePath().equals(tar.getAbsolutePath())) {
			return tar;
		}
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(src);
			os = new FileOutputStream(tar);
			byte[] buffer = new byte[bufferSize];
			int length;
			// Stops when read returns -1. On any exception null is returned instead of tar.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached only when no exception was thrown; a failed copy returns null and may leave a
		// partly written target.
		return tar;
	}
	@Override
	public AndroidInstance use(Object r, Object... con) {
		return null;
	}
}

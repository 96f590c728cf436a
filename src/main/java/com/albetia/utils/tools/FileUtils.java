/*
 * Recursive helpers over java.io.File: one empties a directory tree or deletes a single file, and
 * the other sums file lengths under a path. Both return quietly for a missing path and skip a
 * directory whose listing is null.
 */
package com.albetia.utils.tools;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除文件；是文件夹时删除里面所有的文件，文件夹本身保留
	 * 
	 * @param path
	 *            文件或文件夹路径
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					if (child.isDirectory()) {
						// Subfolders are emptied first because File.delete removes only an empty
						// directory; child.delete below then removes the emptied folder.
						deleteFile(child.getAbsolutePath());
					}
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 获取文件或文件夹(含子文件夹)的大小
	 * 
	 * @param path
	 *            文件或文件夹路径
	 * @return 字节数，不存在时为0
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		long size = 0;
		if (!file.exists()) {
			return size;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					size += getFileSize(child.getAbsolutePath());
				}
			}
		} else {
			size = file.length();
		}
		return size;
	}
}

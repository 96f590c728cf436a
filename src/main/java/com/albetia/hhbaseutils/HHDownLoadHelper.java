/*
 * Downloads a URL to a file on the caller's thread through HttpURLConnection. The body is streamed
 * into a temporary file next to the target, which is renamed into place only after it has been
 * fully written and closed.
 */
package com.albetia.hhbaseutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载，在调用者的线程中执行（不要在主线程调用）
 */
public class HHDownLoadHelper {

	/**
	 * 下载文件到指定路径，目录不存在时创建。先写入临时文件，完成后再改名，所以失败时不会留下残缺的文件
	 * 
	 * @param url
	 *            文件地址
	 * @param savePath
	 *            保存路径
	 * @return 是否下载成功
	 */
	public static boolean download(String url, String savePath) {
		File file = new File(savePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The thread id in the temporary name keeps two threads saving to the same path from
		// writing into one file, for example "a.jpg.12.tmp".
		File tempFile = new File(savePath + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 returns false before a temporary file is created.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The file is closed before the rename so all bytes are on disk. Setting out to null
			// stops the finally block from closing it a second time.
			out.close();
			out = null;
			if (file.exists()) {
				file.delete();
			}
			return tempFile.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// After a successful rename the temporary file no longer exists. After any failure
			// this removes the partial download.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

/*
 * Shrinks an image file to fit given bounds and a byte limit, then writes it as JPEG, and
 * separately downloads a URL over HTTP into a local file. Both methods return a boolean rather
 * than throwing, log failures through LoggerUtils, and release their streams with the shared quiet
 * close helper.
 */
package com.albetia.utils.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public class ImageUtils {

	private static final String tag = "ImageUtils";

	/**
	 * 压缩图片文件：先按宽高缩小，再降低质量直到不超过maxSize，保存成jpg
	 * 
	 * @param srcPath
	 *            原图路径
	 * @param destPath
	 *            压缩后的保存路径
	 * @param maxSize
	 *            压缩后的最大字节数
	 * @param width
	 *            最大宽度
	 * @param height
	 *            最大高度
	 * @return 是否压缩成功
	 */
	public static boolean compressImageFile(String srcPath, String destPath, int maxSize, int width, int height) {
		// First pass reads only the dimensions, so no pixel memory is used while choosing the
		// power-of-two sample size; if the file cannot be read, outWidth stays negative, the loop
		// is skipped, and the real decode below returns null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Doubles sampleSize while halving again would still reach either bound: for a 4000 px
		// width and width 1000, 4000/2 and 4000/4 reach 1000, 4000/8 does not, so sampleSize is 4.
		while (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			LoggerUtils.i(tag, "decode failed==" + srcPath);
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down by 10 and stops at 10, so there are at most ten encodings, and the
		// bytes are saved even if quality 10 still exceeds maxSize.
		while (baos.size() > maxSize && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The bitmap is no longer needed once the JPEG bytes sit in baos.
		bitmap.recycle();
		FileOutputStream fos = null;
		try {
			File file = new File(destPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			baos.writeTo(fos);
			return true;
		} catch (Exception e) {
			LoggerUtils.iE(tag, "save failed==" + destPath, e);
			return false;
		} finally {
			close(fos);
		}
	}

	/**
	 * 下载文件(图片、语音)保存到本地
	 * 
	 * @param url
	 *            文件地址
	 * @param savePath
	 *            保存路径
	 * @return 是否下载成功
	 */
	public static boolean downloadImage(String url, String savePath) {
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		File file = new File(savePath);
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			is = connection.getInputStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			LoggerUtils.iE(tag, "download failed==" + url, e);
			// 下载失败时删除不完整的文件
			close(os);
			// Set to null so the finally block does not close the stream a second time.
			os = null;
			file.delete();
			return false;
		} finally {
			close(is);
			close(os);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Ignores null and swallows close errors, so cleanup never hides the method's own result.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}

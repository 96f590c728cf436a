/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hexadecimal, two
 * characters per byte.
 */
package com.albetia.lifeservice.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 字符串（UTF-8）的MD5摘要，32位小写十六进制
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns the signed byte into 0 to 255, so -1 becomes 255 ("ff") and not a
				// negative value.
				int value = b & 0xff;
				// toHexString drops leading zeros, so 0x0a alone would give "a"; the added '0'
				// keeps every byte at two digits, which makes 32 characters for the 16-byte
				// digest.
				if (value < 16) {
					builder.append('0');
				}
				builder.append(Integer.toHexString(value));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must be present on every Java platform, so these branches only turn
			// checked exceptions into unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

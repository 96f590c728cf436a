/*
 * Test case with logging-only checks: Base64 text of a string, a string resource with "^" replaced
 * by "&", and the size of the image cache measured in several ways. No method asserts anything,
 * and under JUnit 3 naming only testGender runs automatically.
 */
package com.albetia.lifeservice.test;

import android.test.AndroidTestCase;
import android.util.Base64;
import android.util.Log;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.tools.FileUtils;

import java.io.File;

public class Test extends AndroidTestCase {
	
	public  void testGender() {
		try {
			// The text is encoded with the platform default charset of getBytes, so the logged
			// Base64 depends on it.
			String temp="保密";
			String endCodeString = Base64.encodeToString(temp.getBytes(), Base64.NO_WRAP);
			Log.i("tag_c", "result:"+endCodeString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void texst() {
		String test = getContext().getString(R.string.test);
		Log.i("tag_e", "test=="+test);
		
		String out = test.replace("^", "&");
		Log.i("tag_e", "out=="+out);
	}
	public void getFileSize() {
		// Logs File.length and the volume's total, usable and free space beside two recursive
		// sizes, to compare them.
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		Log.i("tag_d", "length="+file.length()+",total="+file.getTotalSpace()+",unuse="+file.getUsableSpace()+",free="+file.getFreeSpace());
		Log.i("tag_d", "length="+FileUtils.getFileSize(ConstantParam.IMAGE_SAVE_CACHE)+",size="+getSize(ConstantParam.IMAGE_SAVE_CACHE));
	}
	/**
	 * Returns 0 for a missing path, the length for a file, and for a directory the sum over its
	 * entries, recursing into subdirectories.
	 */
	private long getSize(String path) {
		File file = new File(path);
		long size=0L;
		if (file.exists()) {
			if (file.isDirectory()) {
				// listFiles can return null, for example when the directory cannot be read, and
				// the loop does not check for it.
				File[] listFiles = file.listFiles();
				for (int i = 0; i < listFiles.length; i++) {
					File file2 = listFiles[i];
					size +=getSize(file2.getAbsolutePath());
				}
			}else {
				size +=file.length();
			}
		}
		return size;
		
	}
}

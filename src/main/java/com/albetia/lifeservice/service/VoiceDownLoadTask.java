/*
 * Downloads one voice file into the voice cache, named by the last path segment of its address,
 * and skips the download when that file already exists. When done it removes its own entry from
 * the service's voice map by key.
 */
package com.albetia.lifeservice.service;

import android.os.AsyncTask;
import android.util.Log;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.tools.ImageUtils;

import java.io.File;

public class VoiceDownLoadTask extends AsyncTask<String, Integer, String> {
	private MessageService service;
	private String url;
	private String key;
	
	public VoiceDownLoadTask(MessageService messageService,String mes,String key) {
		this.service=messageService;
		// The download address comes from mes and the map key from key, matching how
		// MessageService passes (mes, url).
		this.url=mes;
		this.key=key;
	}

	@Override
	protected String doInBackground(String... arg0) {
		// For "x/y/b.amr" the last piece "b.amr" becomes the cached file name, so two addresses
		// with the same last segment share one file.
		String[] split = url.split("/");
		File file = new File(ConstantParam.VOICE_CACHE_DIR+split[split.length-1]);
		if (!file.exists()) {
			Log.i("tag_c", "下载语音的地址是==="+url);
			Log.i("tag_c", "保存的地址是==="+ConstantParam.VOICE_CACHE_DIR+split[split.length-1]);
			ImageUtils.downloadImage(url, ConstantParam.VOICE_CACHE_DIR+split[split.length-1]);
			Log.i("tag_c", "下载完成==="+ConstantParam.VOICE_CACHE_DIR+split[split.length-1]);
		}
		// The result is unused; onPostExecute only clears the map entry.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		service.removeVoiceBaseTask(key);
	}

}

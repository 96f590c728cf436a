/*
 * Bound service that runs and tracks message send tasks and voice download tasks. TaskBinder is
 * the client's handle: it starts tasks, stops them, sets a progress listener and exposes the map
 * of running send tasks. Each map holds at most one task per key, so a key already present is
 * ignored until the task removes itself on completion or is stopped. Progress reaches the client
 * only through publishBaseProgress when a listener has been set.
 */
package com.albetia.lifeservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.albetia.lifeservice.im.model.MessageModel;

import java.util.HashMap;

public class MessageService extends Service {
	/**
	 * Keyed by message id, since addBaseTask stores tasks under model.getId(); stopTask's argument
	 * must therefore be a message id.
	 */
	private HashMap<String, DownLoadTask> map = new HashMap<String, DownLoadTask>();
	/**
	 * Keyed by the first argument of addVoiceTask, while the second is the download address.
	 */
	private  HashMap<String, VoiceDownLoadTask> voiceMap = new HashMap<String, VoiceDownLoadTask>();
	private OnProgressChangedListener listener;
	private TaskBinder binder = new TaskBinder();

	public interface OnProgressChangedListener {

		void publishProgess(String url, int progress);
	}

	public class TaskBinder extends Binder {

		public void addTask( MessageModel model) {
			addBaseTask(model);
		}

		public void stopTask(String url) {
			removeBaseTask(url);
		}

		public void setOnProgreeChangedListener(OnProgressChangedListener listener) {
			setOnBaseProgreeChangedListener(listener);
		}

		public HashMap<String, DownLoadTask> getLoadingTask() {
			// Returns the service's own map, so changes by the caller affect which ids count as
			// running.
			return map;
		}
		public void addVoiceTask(String url,String mes){
			addBaseVoiceTask(url, mes);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("tag_b", "绑定服务====");
		return binder;
	}

	@Override
	public void onCreate() {
		Log.i("tag_b", "创建服务====");
		super.onCreate();
	}

	private void addBaseTask(MessageModel model) {
		// A message already in the map is not sent twice.
		if (!map.containsKey(model.getId())) {
	
			DownLoadTask task = new DownLoadTask(this, model);
			task.execute();
			map.put(model.getId(), task);
		}
	}
	private void setOnBaseProgreeChangedListener(OnProgressChangedListener listener) {
		this.listener = listener;
	}



	private void addBaseVoiceTask(String url,String mes){
		if(!voiceMap.containsKey(url)){
			VoiceDownLoadTask task = new VoiceDownLoadTask(this, mes, url);
			task.execute();
			voiceMap.put(url, task);
		}
	}
	public void removeBaseTask(String url) {
		if (map.containsKey(url)) {
			DownLoadTask task = map.get(url);
			// Only a running task is cancelled; a pending or finished one is just dropped from the
			// map.
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			map.remove(url);
		}
	}
	
	public void removeVoiceBaseTask(String url) {
		if (voiceMap.containsKey(url)) {
			VoiceDownLoadTask task = voiceMap.get(url);
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			voiceMap.remove(url);
		}
	}

	public void publishBaseProgress(String url, int total) {
		// With no listener set, progress values are dropped.
		if (listener != null) {
			listener.publishProgess(url,total);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("tag_b", "解除绑定服务====");
		return super.onUnbind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("tag_b", "开启服务===");
		
		return super.onStartCommand(intent, flags, startId);
	}
	
}

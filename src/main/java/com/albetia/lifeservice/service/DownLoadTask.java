/*
 * Sends one chat message in the background and reports the outcome to its MessageService.
 * doInBackground picks a one-to-one or group target, then uploads a compressed image, uploads a
 * voice file, or sends text or already uploaded content through CircleDataManager.sendLetter. On
 * response code 100 it writes the returned content into the shared MessageModel and into storage
 * through MessageManager. onPostExecute then removes the task from the service's map by message
 * id, sets the send state on the same model and broadcasts "action_update_message" under a
 * permission.
 */
package com.albetia.lifeservice.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.im.model.MessageModel;
import com.albetia.lifeservice.model.CircleChatBackModel;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;

public class DownLoadTask extends AsyncTask<String, Integer, Boolean> {
	private MessageService service;
	/**
	 * Shared with the caller and changed in place: server content and send state are written to
	 * this object.
	 */
	private MessageModel model;
	
	public DownLoadTask(MessageService downLoadService,MessageModel model){
		this.service=downLoadService;
		this.model=model;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		String re_type ;
		String re_key_id ;
		boolean flag = false;
		// An empty group name means a one-to-one message (type "0", receiver ID); otherwise it is
		// a group message (type "1", group ID).
		if(TextUtils.isEmpty(model.getGroupName())){
			re_type = "0";
			re_key_id = model.getReceiverID();
			Log.i("tag_a", "re_key_id=="+re_key_id);
		}else {
			re_type = "1";
			re_key_id = model.getGroupID();
		}
		// An image is uploaded only while its server content is still empty; after that the last
		// branch sends it by its server content.
		if(model.getType().equals("1") && TextUtils.isEmpty(model.getServerContent())){//	图片
			// The timestamp makes a new cache file on each attempt, so retries do not overwrite
			// earlier copies.
			String newPathName=ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			ImageUtils.compressImageFile(model.getContent(), newPathName, 300*1024, 600, 600);
			// The compressed copy at newPathName is what gets uploaded, not the original path in
			// the model's content.
			String result=CircleDataManager.sendLetter(newPathName, re_type, "", model.getType(), "", re_key_id, model.getSenderID());//可接受图片和语音，用于发送图片，第一个参数传文件的路径，第三个参数传语音的时长。
			result = Base64Utils.decode(result, 2);
			Log.i("tag_a", "发送图片==result=="+result);
			// Only code 100 counts as success; any other code leaves flag false and the model
			// unchanged.
			int responceCode = JsonParse.getResponceCode(result);
			if(responceCode==100){
				flag = true;
				CircleChatBackModel circleChatBackModel = ModelUtils.getModel("code", "result", CircleChatBackModel.class, result, true);
				String content = circleChatBackModel.getContent();
				// The model keeps only the first comma-separated piece while storage gets the
				// whole string, e.g. "a,b" gives model "a" and stored "a,b".
				String[] split = content.split(",");
				if(split.length>0){
					model.setServerContent(split[0]);
					MessageManager.getInstance(service).updateMessageServerContent(model.getId(), content);
				}
			}
		}
		else if(model.getType().equals("2") &&TextUtils.isEmpty(model.getServerContent())) {//	语音
			Log.i("tag_a", "content=="+model.getContent());
			// For voice the local file path goes first and the voice length third.
			String result = CircleDataManager.sendLetter(model.getContent(), re_type, model.getVoiceTime(), "2", "", re_key_id, model.getSenderID());
			result = Base64Utils.decode(result, 2);
			Log.i("tag_a", "发送语音=="+"result=="+result);
			int responceCode = JsonParse.getResponceCode(result);
			if(responceCode ==100){
				flag =true;
				CircleChatBackModel circleChatBackModel = ModelUtils.getModel("code", "result", CircleChatBackModel.class, result, true);
				String content = circleChatBackModel.getContent();
				model.setServerContent(content);
				MessageManager.getInstance(service).updateMessageServerContent(model.getId(), content);
			}
		}
		else if(model.getType().equals("0") || !TextUtils.isEmpty(model.getServerContent())){//发送文本
			// 图片和语音已上传过的，按原类型发送服务器上的内容，不再发本地路径
			String result = CircleDataManager.sendLetter("", re_type, "", model.getType(),
					model.getType().equals("0") ? model.getContent() : model.getServerContent(), re_key_id, model.getSenderID());
			// All three branches decode the reply the same way before reading its code.
			result = Base64Utils.decode(result, 2);
			Log.i("tag_a", "发送文本=="+"result=="+result);
			int responceCode = JsonParse.getResponceCode(result);
			if(responceCode==100){
				flag = true;
				CircleChatBackModel circleChatBackModel = ModelUtils.getModel("code", "result", CircleChatBackModel.class, result, true);
				String content = circleChatBackModel.getContent();
				// Unlike the image branch, the whole returned content is kept in both places.
				model.setServerContent(content);
				MessageManager.getInstance(service).updateMessageServerContent(model.getId(), content);
				Log.i("tag_a", "发送图片===="+content);
			}
		}
		// If the type is not "0", "1" or "2" and server content is empty, no branch runs and false
		// is returned, so the message is marked failed.
		Log.i("tag_c", "发送消息的状态不是==="+flag);
		return flag;
	}
	
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Removing the map entry lets a later addTask with the same message id start a new task.
		service.removeBaseTask(model.getId());
		model.setSendState(result?"0":"2");//0 为发送成功	2为发送失败
		Intent intent = new Intent("action_update_message");
		service.sendBroadcast(intent, ConstantParam.PERMISSION_MESSAGE);
	}

}

package com.albetia.lifeservice.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.db.DBHelper;
import com.albetia.lifeservice.imp.MessageListInfo;
import com.albetia.lifeservice.model.MessageListModel;
import com.albetia.lifeservice.model.MessageModel;
import com.albetia.lifeservice.model.MsgListModel;
import com.albetia.lifeservice.model.UserRelationModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理者类，该类主要管理消息的数据库操作，如添加，删除，查找，更新数据库信息
 * 采用单例的设计模式来确保只有一个引用的对象，避免多次初始化
 * 此类对外提供 添加消息，查找当前用户下的所有聊天消息集合，查找与当前聊天朋友的消息集合
 * 更新数据库消息状态 ，更新数据库消息发送状态，更新数据库消息的发送目的id
 */
public class MessageManager {
	// 消息来源用户
	public static final String MESSAGE_FROM_USER = "0";

	// 消息来源朋友
	public static final String MESSAGE_FROM_FRIEND = "1";

	// 消息内容为文本
	public static final String MEDIA_TYPE_TEXT = "0";

	// 消息内容为图片
	public static final String MEDIA_TYPE_IMAGE = "1";

	// 消息内容为语音
	public static final String MEDIA_TYPE_VOICE = "2";

	// 消息状态已读
	public static final String MESSAGE_READ_YES = "1";

	// 消息状态未读
	public static final String MESSAGE_READ_NO = "0";

	// 消息发送中
	public static final String MESSAGE_SEND_ING = "1";

	// 消息发送成功
	public static final String MESSAGE_SEND_SUCCESS = "2";

	// 消息发送失败
	public static final String MESSAGE_SEND_FAILED = "3";

	// 数据库版本号
	private static final int VERSION = 1;

	// 操作数据库的类
	private static DBHelper helper;

	public static MessageManager manager;

	private MessageManager() {
	}

	/**
	 * 单例初始化
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized MessageManager getInstance(Context context) {
		if (helper == null) {
			helper = new DBHelper(context, VERSION);
			manager = new MessageManager();
		}
		return manager;
	}

	/**
	 * 消息数据插入
	 * 
	 * @param msg
	 * 
	 */

	public synchronized long insert(MessageModel msg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MSG.MESSAGE_ID, msg.getMsgServerID());
		cv.put(MSG.MESSAGE_CONTENT, msg.getMessageContent());
		cv.put(MSG.MESSAGE_DELIVERYS_TATE, msg.getMessageSendState());
		cv.put(MSG.MESSAGE_MEDIA_STATE, msg.isListene()?"1":"0");
		cv.put(MSG.MESSAGE_MEDIA_TYOE, msg.getMessageMediaType());
		cv.put(MSG.MESSAGE_REMARK, msg.getRemark());
		cv.put(MSG.MESSAGE_STATE, msg.getReadState());
		cv.put(MSG.MESSAGE_TIME, msg.getMessageTime());
		cv.put(MSG.MESSAGE_TYPE, msg.getMessageFrom());
		cv.put(MSG.RECEIVER_ID, msg.getReceiverID());
		cv.put(MSG.SENDER_ID, msg.getUserID());
		ContentValues values = new ContentValues();
		values.put(MsgUser.User_ID, msg.getReceiverID());
		values.put(MsgUser.User_Name, msg.getReceiverName());
		values.put(MsgUser.User_Photo_Path, msg.getReceiverImage());
		long insert = db.insert(MSG.TABLE_NAME, null, cv);
		Log.i("devlog", "插入的消息是===" + insert);
		Cursor query = db.query(MsgUser.TABLE_NAME, null, MsgUser.User_ID
				+ "=?", new String[] { msg.getReceiverID() }, null, null, null);
		if (query.getCount() > 0) {
			db.update(MsgUser.TABLE_NAME, values, MsgUser.User_ID + "=?",
					new String[] { msg.getReceiverID() });
		} else {
			db.insert(MsgUser.TABLE_NAME, null, values);
		}
		query.close();
		db.close();
		sendBroadCast();
		return insert;
	}

	/**
	 * 更新消息的发送状态 
	 * @param msgModel
	 * @param msgID
	 */
	public synchronized void updateMessage(MsgListModel msgModel, String msgID) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (msgModel != null
				&& !TextUtils.isEmpty(msgModel.getLetter_id())) {
			ContentValues values = new ContentValues();
			values.put(MSG.MESSAGE_DELIVERYS_TATE, MESSAGE_SEND_SUCCESS);
			db.update(MSG.TABLE_NAME, values, "_id=?",
					new String[] { msgID });
		} else {
			ContentValues values = new ContentValues();
			values.put(MSG.MESSAGE_DELIVERYS_TATE, MESSAGE_SEND_FAILED);
			db.update(MSG.TABLE_NAME, values, "_id=?",
					new String[] { msgID });
		}
		db.close();
	}
	/**
	 * 更新消息列表中的msgID
	 * @param msgID
	 * @param msgServerID
	 */
	public synchronized void updateMessageServerID(String msgID, String msgServerID) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MSG.MESSAGE_ID, msgServerID);
		db.update(MSG.TABLE_NAME, values, "_id=?",
				new String[] { msgID });
		db.close();
	}

	/**
	 * 更新消息的已读状态
	 * 
	 * @param msgID
	 * @param state
	 * 
	 */
	public synchronized void updateMessageReadState(String msgID, String state) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MSG.MESSAGE_STATE, state);
		db.update(MSG.TABLE_NAME, values, MSG.MESSAGE_ID + "=?",
				new String[] { msgID });
		db.close();
		sendBroadCast();
	}

	/**
	 * 获取当前用户的所有消息列表
	 * @param userID
	 */
	public synchronized ArrayList<MessageListInfo> getMessageList(String userID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<MessageListInfo> list = new ArrayList<MessageListInfo>();
		String sql = "select msg.messagetime,msg.messagecontent,t_user.username,t_user.userphotopath,msg.messagemediatype,t_user.userid from msg,t_user " +
				"where msg.senderid=? and msg.receiverid=t_user.userid "
				+ "group by msg.receiverid,msg.senderid order by messagetime desc";
		Cursor query = db.rawQuery(sql, new String[] { userID });
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				MessageListModel listInfo = new MessageListModel();
				listInfo.setContent(query.getString(query
						.getColumnIndex(MSG.MESSAGE_CONTENT)));
				listInfo.setMsgTime(query.getString(query
						.getColumnIndex(MSG.MESSAGE_TIME)));
				listInfo.setMsgType(query.getInt(query
						.getColumnIndex(MSG.MESSAGE_MEDIA_TYOE)));
				listInfo.setUserName(query.getString(query
						.getColumnIndex(MsgUser.User_Name)));
				listInfo.setUserPhoto(query.getString(query
						.getColumnIndex(MsgUser.User_Photo_Path)));
				listInfo.setUserID(query.getString(query.getColumnIndex(MsgUser.User_ID)));
				list.add(listInfo);
			}
		}
		query.close();
		db.close();
		for (int i = 0; i < list.size(); i++) {
			int count = getUnreadCount(userID, list.get(i).getUserID());
			list.get(i).setUnreadCount(count);
		}
		return list;
	}
	/**
	 * 根据userID和contactID获取未读消息
	 * @param userID
	 * @param contactID
	 * @return
	 */
	private synchronized int getUnreadCount(String userID,String contactID){
		SQLiteDatabase db = helper.getReadableDatabase();
		int count=0;
		String sql="select count(*) as count from msg where msg.senderid=? and msg.receiverid=? and msg.messagestate=0";
		Cursor query = db.rawQuery(sql, new String[]{userID,contactID});
		if (query.getCount()>0) {
			while(query.moveToNext()){
				count=query.getInt(query.getColumnIndex("count"));
			}
		}
		query.close();
		db.close();
		return count;
	}
	/**
	 * 获取消息列表根据用户（根据当前登录用户和聊天用户）
	 * @param userID
	 * @param friendID
	 * @param msgID
	 */
	public synchronized List<MessageModel> getMessageListByUser(String userID,
			String friendID, String msgID) {
		List<MessageModel> list = new ArrayList<MessageModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String sqlUpdate="update msg set messagestate=1 where msg.senderid=? and msg.receiverid=?";
		db.execSQL(sqlUpdate,new String[]{userID,friendID});
		String sql = "select msg.*,t_user.userid,t_user.username,t_user.userphotopath from msg,t_user where msg.senderid=? and msg.receiverid=? and "
				+ "msg._id<? and msg.receiverid=t_user.userid order by msg._id desc limit 0,?";
		Cursor query = db.rawQuery(sql, new String[] { userID, friendID,
				msgID, "40" });
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				MessageModel msgObject = new MessageModel();
				String mediaListene = query
						.getString(query.getColumnIndex(MSG.MESSAGE_MEDIA_STATE));
				if (TextUtils.isEmpty(mediaListene)||"0".equals(mediaListene)) {
					msgObject.setListene(false);
				} else {
					msgObject.setListene(true);
				}
				msgObject.setMessageContent(query.getString(query
						.getColumnIndex(MSG.MESSAGE_CONTENT)));
				msgObject.setMessageFrom(query.getString(query
						.getColumnIndex(MSG.MESSAGE_TYPE)));
				msgObject.setMessageMediaType(query.getString(query
						.getColumnIndex(MSG.MESSAGE_MEDIA_TYOE)));
				msgObject.setMessageSendState(query.getString(query
						.getColumnIndex(MSG.MESSAGE_DELIVERYS_TATE)));
				msgObject.setMessageTime(query.getString(query
						.getColumnIndex(MSG.MESSAGE_TIME)));
				msgObject.setMsgID(query.getString(query
						.getColumnIndex("_id")));
				msgObject.setMsgServerID(query.getString(query
						.getColumnIndex(MSG.MESSAGE_ID)));
				msgObject.setReadState(query.getString(query
						.getColumnIndex(MSG.MESSAGE_STATE)));
				msgObject.setReceiverID(query.getString(query.getColumnIndex(MSG.RECEIVER_ID)));
				msgObject.setReceiverImage(query.getString(query.getColumnIndex(MsgUser.User_Photo_Path)));
				msgObject.setReceiverName(query.getString(query.getColumnIndex(MsgUser.User_Name)));
				msgObject.setRemark(query.getString(query
						.getColumnIndex(MSG.MESSAGE_REMARK)));
				msgObject.setUserHeadImage("");
				msgObject.setUserID(query.getString(query
						.getColumnIndex(MSG.SENDER_ID)));
				Log.i("down", "获取数据库的消息列表的id====="+msgObject.getMsgID());
				list.add(msgObject);
			}
		}
		query.close();
		db.close();
		return list;
	}

	/**
	 * 
	 * 根据ID更新消息状态和服务器消息ID
	 * @param key
	 * @param letter_id
	 */

	public synchronized void updateMessageServerIDAndState(String key,
			String letter_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MSG.MESSAGE_DELIVERYS_TATE, MESSAGE_SEND_SUCCESS);
		values.put(MSG.MESSAGE_ID, letter_id);
		db.update(MSG.TABLE_NAME, values, "_id=?", new String[] { key });
		db.close();
	}
	/**
	 * 对数据库进行初始化操作
	 * @param context
	 */
	public static void initDBOffficialInfo(Context context) {
		synchronized (manager) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String userID = UserInfoUtils.getUserParam(context, "user_id");
		Cursor query = db.query(MSG.TABLE_NAME, null, MSG.RECEIVER_ID+"=0 and "+ MSG.MESSAGE_ID+"=-1 and " + MSG.SENDER_ID+ "=?",
				new String[] {userID }, null, null,
				null);
		if (query.getCount() > 0) {
			query.close();
		} else {
			query.close();
			// 往数据库中插入系统消息
			ContentValues cv = new ContentValues();
			cv.put(MSG.MESSAGE_ID, -1);
			cv.put(MSG.RECEIVER_ID, 0);
			cv.put(MSG.SENDER_ID, Integer.valueOf(userID));
			cv.put(MSG.MESSAGE_CONTENT, context.getString(R.string.official_msg));
			cv.put(MSG.MESSAGE_TYPE, MESSAGE_FROM_FRIEND);
			cv.put(MSG.MESSAGE_MEDIA_TYOE, MEDIA_TYPE_TEXT);
			cv.put(MSG.MESSAGE_STATE, MESSAGE_READ_NO);
			cv.put(MSG.MESSAGE_MEDIA_STATE, MESSAGE_READ_YES);
			cv.put(MSG.MESSAGE_DELIVERYS_TATE, MESSAGE_SEND_SUCCESS);
			cv.put(MSG.MESSAGE_TIME,FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			cv.put(MSG.MESSAGE_REMARK, "");
			db.insert(MSG.TABLE_NAME, null, cv);
			Cursor query2 = db.query(MsgUser.TABLE_NAME, null, MsgUser.User_ID + "=0", null, null, null, null);
			if (query2.getCount() > 0) {
				query2.close();
			} else {
				query2.close();
				ContentValues values = new ContentValues();
				values.put(MsgUser.User_ID, "0");
				values.put(MsgUser.User_Name, context.getString(R.string.app_name)+context.getString(R.string.app_team));
				values.put(MsgUser.User_Photo_Path, "app_image");
				db.insert(MsgUser.TABLE_NAME, null, values);
				sendMessageChangeBroad(context);//如果未读消息列表中没有官方消息就发送广播
			}
			NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.logo, context.getString(R.string.official_msg), System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent notifyIntent = new Intent();
			notifyIntent.putExtra("id", "0");
			notifyIntent.putExtra("name", context.getString(R.string.app_name));
			notifyIntent.putExtra("head", "app_image");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context,context.getString(R.string.app_name)+context.getString(R.string.app_team), context.getString(R.string.official_msg), contentIntent);
			notifyManager.notify(0, notification);
		}
		db.close();
		}
	}
	/**
	 * 删除某个朋友的消息记录
	 * @param userID
	 * @param friendID
	 */
	public synchronized void deleteMsg(String userID,String friendID){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(MSG.TABLE_NAME, MSG.SENDER_ID+"=? and "+MSG.RECEIVER_ID+"=? ", new String[]{userID,friendID});
		db.close();
	}
	/**
	 * 获取当前未读消息的条数
	 * @return
	 */
	public synchronized int getUnReadCount(String userID){
		SQLiteDatabase db = helper.getReadableDatabase();
		int count=0;
		String sql="select count(*) as count from msg where "+MSG.SENDER_ID+"=? and "+MSG.MESSAGE_STATE+"=0";
		Cursor query = db.rawQuery(sql, new String[]{userID});
		if (query.getCount()>0) {
			while(query.moveToNext()){
				count=query.getInt(query.getColumnIndex("count"));
			}
		}
		query.close();
		db.close();
		return count;
	}
	/**
	 * Broadcast发送广播 发送一个未读消息的改变广播
	 */
	private void sendBroadCast() {
		if (helper != null && helper.getContext() != null) {
			sendMessageChangeBroad(helper.getContext());
		}
	}
	public static void sendMessageChangeBroad(Context context){ 
		Intent intent=new Intent(ConstantParam.ACTION_MESSAGE_STATE_CHANGE);
		context.sendBroadcast(intent, ConstantParam.PERMISSION_MESSAGE);
	}

	/**
	 * 数据库表格 需要保存的字段
	 */
	public static final class MSG {
		// 表格名称
		public static final String TABLE_NAME = "msg";
		// 消息ID也就是消息唯一标识符
		public static final String MESSAGE_ID = "messageid";
		// 消息发送者ID
		public static final String SENDER_ID = "senderid";
		// 消息接收者ID
		public static final String RECEIVER_ID = "receiverid";
		// 消息内容
		public static final String MESSAGE_CONTENT = "messagecontent";
		// 消息类型：发送方（0 是用户头像 1是朋友头像）
		public static final String MESSAGE_TYPE = "messagetype";
		// 消息的媒体类型,0是文本1是图片2是语音
		public static final String MESSAGE_MEDIA_TYOE = "messagemediatype";
		// 消息的状态,是否已读，已读是1
		public static final String MESSAGE_STATE = "messagestate";
		// 多媒体文件是否浏览过
		public static final String MESSAGE_MEDIA_STATE = "messagemediastate";
		// 消息发送状态
		public static final String MESSAGE_DELIVERYS_TATE = "messagedeliverystate";
		// 消息的发送时间
		public static final String MESSAGE_TIME = "messagetime";
		// 备注
		public static final String MESSAGE_REMARK = "messageremark";
		
	}
	/**
	 *消息列表中需要保存的字段 
	 *
	 */
	public static class MsgUser{
		public static final String TABLE_NAME="t_user";
		//用户ID
		public static final String User_ID="userid";
		//用户名字
		public static final String User_Name="username";
		//用户照片
		public static final String User_Photo_Path="userphotopath";
	}
	/**
	 * 获取数据库中的最新消息ID，
	 * @param userID
	 * @return
	 */
	public synchronized String getMessageMaxLetterID(String userID){
		SQLiteDatabase db=helper.getReadableDatabase();
		String letterID="0";
		//获取数据库中的最大的消息ID值
		String sql="select max("+MSG.MESSAGE_ID+") as maxid from "+MSG.TABLE_NAME+" where "+MSG.SENDER_ID+"=?";
		Cursor query = db.rawQuery(sql, new String[]{userID});
		if (query.getCount()>0) {
			while(query.moveToNext()){
				letterID=query.getString(query.getColumnIndex("maxid"));
			}
		}
		query.close();
		db.close();
		if (TextUtils.isEmpty(letterID)) {
			letterID="0";
		}else{
			int maxid = Integer.valueOf(letterID);
			if (maxid<=0) {
				letterID="0";
			}
		}
		return letterID;
	}
	/**
	 * 对数据库消息进行插入操作 
	 * @param msgList
	 * @param userid
	 */
	public synchronized void saveUserRelationList(List<UserRelationModel> msgList,String userid){
		SQLiteDatabase db=helper.getWritableDatabase();
		for (UserRelationModel obj : msgList) {
			ContentValues cv=new ContentValues();
			cv.put(MSG.MESSAGE_ID, obj.getLetter_id());
			cv.put(MSG.MESSAGE_CONTENT, obj.getContent());
			cv.put(MSG.MESSAGE_DELIVERYS_TATE, MESSAGE_SEND_SUCCESS);
			cv.put(MSG.MESSAGE_MEDIA_STATE, MESSAGE_READ_YES);
			cv.put(MSG.MESSAGE_MEDIA_TYOE, obj.getMsgType()+"");
			if((obj.getMsgType()+"").equals(MEDIA_TYPE_VOICE)){
				cv.put(MSG.MESSAGE_REMARK, getVoiceTime(obj.getContent()));
			}else{
				cv.put(MSG.MESSAGE_REMARK, "");
			}
			cv.put(MSG.MESSAGE_STATE, MESSAGE_READ_YES);
			//字符串时间转换格式
			cv.put(MSG.MESSAGE_TIME, FormatUtils.getFormatDateString("yyyy-M-d HH:mm:ss", "MM-dd HH:mm", obj.getCreate_time()));
			cv.put(MSG.MESSAGE_TYPE, MESSAGE_FROM_FRIEND);
			cv.put(MSG.RECEIVER_ID, obj.getUserID());
			cv.put(MSG.SENDER_ID, userid);
			
			ContentValues values = new ContentValues();
			values.put(MsgUser.User_ID, obj.getUserID());
			values.put(MsgUser.User_Name, obj.getUserName());
			values.put(MsgUser.User_Photo_Path, obj.getUserPhoto());
			
			long insert = db.insert(MSG.TABLE_NAME, null, cv);
			Log.i("devlog", "插入的消息是==="+insert);
			//根据id在数据库中查询是否存在 存在则更新，不存在进行插入操作
			Cursor query = db.query(MsgUser.TABLE_NAME, null, MsgUser.User_ID+"=?", new String[]{obj.getUserID()}, null, null, null);
			if (query.getCount()>0) {
				db.update(MsgUser.TABLE_NAME, values, MsgUser.User_ID+"=?", new String[]{obj.getUserID()});
			} else {
				db.insert(MsgUser.TABLE_NAME, null, values);
			}
			query.close();
		}
		db.close();
		sendBroadCast();
	}
	/**
	 * 跟新语音播放状态为已收听
	 * @param msgID
	 * @return void
	 */
	public synchronized void updateVoiceListeneState(final String msgID){
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MessageManager.this) {
					SQLiteDatabase db = helper.getWritableDatabase();
					ContentValues values=new ContentValues();
					values.put(MSG.MESSAGE_MEDIA_STATE, MESSAGE_READ_YES);
					db.update(MSG.TABLE_NAME, values, "_id=?", new String[]{msgID});
					db.close();
				}
			}
		}).start();
	}
	/**
	 * 获取语音的时间
	 * @param content
	 * @return
	 */
	private	String getVoiceTime(String content){
		if (!TextUtils.isEmpty(content)) {
			String[] split = content.split("_");
			if (split.length==2) {
				String[] str2= split[0].split("\\.");
				if (str2.length==2) {
					return str2[0];
				}
			}
		}
		return "0";
	}

}

package com.albetia.lifeservice.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.lifeservice.im.model.FindGroupListModel;
import com.albetia.lifeservice.im.model.MessageHisModel;
import com.albetia.lifeservice.im.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 对消息表操作的类
 * 
 */
public class MessageManager {

	/**
	 * Created once by getInstance; the Context passed on later calls is ignored.
	 */
	private static SqlHelper helper;
	public static MessageManager manager;

	private MessageManager() {
	}

	/**
	 * Creates the singleton and its helper lazily under the class lock, with schema version 1.
	 */
	public static synchronized MessageManager getInstance(Context context) {
		if (manager == null) {
			manager = new MessageManager();
			helper = new SqlHelper(context, 1);
		}
		return manager;
	}

	/**
	 * 
	 * 查询所有未读消息的个数
	 * 
	 * */
	public synchronized int getUnReadCount(String userID) {
		// Counts unread rows for this owner across both personal and group messages. count(*)
		// always yields one row, so i ends as that count.
		int i = 0;
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select count(*) as count from msg where senderid=? and messagestate=0";

		Cursor cursor = database.rawQuery(sql, new String[] { userID });
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("count"));
			}
		}
		cursor.close();
		database.close();
		return i;
	}

	/**
	 * 获取消息列表
	 * 
	 * */
	public synchronized ArrayList<MessageHisModel> getMessageList(String userID) {
		// Builds the conversation list: personal chats first, then one entry per group. In every
		// query here, senderid is matched against the userID argument and receiverid against the
		// peer.
		SQLiteDatabase database = helper.getReadableDatabase();
		ArrayList<MessageHisModel> list = new ArrayList<MessageHisModel>();
		// The inner join drops chats whose receiverid has no t_user row, and insert keeps that row
		// present. An empty groupname marks a personal message.
		String sql = "select msg.messagetime,msg.messagecontent,msg.hosttype,t_user.username,t_user.userphotopath,t_user.usertype,msg.messagemediatype,t_user.userid "
				+ "from msg,t_user where msg.senderid=? and msg.receiverid=t_user.userid and msg.groupname='' group by msg.receiverid,msg.senderid "
				+ "order by messagetime desc";
		Cursor cursor = database.rawQuery(sql, new String[] { userID, });
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				MessageHisModel model = new MessageHisModel();
				model.setContent(cursor.getString(cursor
						.getColumnIndex(LocalMessage.CONTENT)));

				model.setTime(cursor.getString(cursor
						.getColumnIndex(LocalMessage.TIME)));

				model.setType(cursor.getString(cursor
						.getColumnIndex(LocalMessage.TYPE)));

				model.setName(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_NAME)));

				model.setImage(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_PHOTO)));

				model.setUserid(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_ID)));

				model.setUsertype(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_TYPE)));

				// Personal entries get groupid "0", which deleteMsg uses to pick its personal
				// branch.
				model.setHosttype("0");
				model.setGroupName("");
				model.setGroupImage("");
				model.setGroupid("0");
				list.add(model);
			}
		}
		cursor.close();
		/* 个人消息数据装载完成 */

		for (int i = 0; i < list.size(); i++) {
			// Only personal entries are in the list at this point, so each index is a personal
			// chat.
			int unReadCount = getUnReadCount(userID, list.get(i).getUserid());
			list.get(i).setUnreadCount(unReadCount);// 设置未读个数
		}

		// Index where group entries start. Each block is sorted on its own, so the whole list is
		// not ordered by time.
		int count2 = list.size();
		/* 查询群消息 */
		String groupsql = "select msg.messagetime,msg.messagecontent,msg.usertype,msg.hosttype,t_user.username,t_user.userphotopath,msg.messagemediatype,t_user.userid,msg.groupname,msg.groupid,msg.groupimage "
				+ "from msg left join t_user on msg.receiverid=t_user.userid where msg.senderid=? and msg.groupname is not null and msg.groupname!='' group by msg.groupname,msg.senderid order by messagetime desc";
		// The left join keeps group rows with no matching t_user row, so name, photo and userid
		// may be null. Groups are told apart by groupname, not groupid.
		Cursor groupCursor = database.rawQuery(groupsql, new String[] { userID });
		int count2s = groupCursor.getCount();
		if (count2s > 0) {
			while (groupCursor.moveToNext()) {
				MessageHisModel model = new MessageHisModel();
				model.setContent(groupCursor.getString(groupCursor
						.getColumnIndex(LocalMessage.CONTENT)));

				model.setTime(groupCursor.getString(groupCursor
						.getColumnIndex(LocalMessage.TIME)));

				model.setType(groupCursor.getString(groupCursor
						.getColumnIndex(LocalMessage.TYPE)));

				model.setName(groupCursor.getString(groupCursor
						.getColumnIndex(LocalUser.USER_NAME)));

				model.setImage(groupCursor.getString(groupCursor
						.getColumnIndex(LocalUser.USER_PHOTO)));

				model.setUserid(groupCursor.getString(groupCursor
						.getColumnIndex(LocalUser.USER_ID)));

				model.setGroupid(groupCursor.getString(groupCursor
						.getColumnIndex(LocalMessage.GROUP_ID)));

				model.setGroupName(groupCursor.getString(groupCursor
						.getColumnIndex("groupname")));

				model.setGroupImage(groupCursor.getString(groupCursor
						.getColumnIndex(LocalMessage.GROUP_IMAGE)));

				model.setUsertype(groupCursor.getString(groupCursor
						.getColumnIndex(LocalUser.USER_TYPE)));

				model.setHosttype(groupCursor.getString(groupCursor
						.getColumnIndex(LocalMessage.HOST_TYPE)));
				list.add(model);
			}
		}

		groupCursor.close();
		Log.i("chenyuan", "开始查询纬度消息==");
		// Starts at count2, so only group entries get group unread counts.
		for (int j = count2; j < list.size(); j++) {
			int unReadCount = getGroupUnReadCount(userID, list.get(j)
					.getGroupName());
			list.get(j).setUnreadCount(unReadCount);// 设置未读个数
		}
		Log.i("chenyuan", "===开始查询纬度消息==");
		database.close();
		return list;
	}

	/**
	 * 获取未读消息个数
	 * 
	 * @param friendID
	 * @param userID
	 */
	public synchronized int getUnReadCount(String userID, String friendID) {
		// Does not close the database: getMessageList calls this inside its loop and keeps
		// querying the helper's database afterwards. groupname '' limits the count to personal
		// messages.
		int i = 0;
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select count(*) as count from msg where msg.senderid=? and msg.receiverid=? and msg.groupname='' and msg.messagestate="
				+ LocalMessage.READ_STATE_NO;

		Cursor cursor = database.rawQuery(sql, new String[] { userID, friendID });
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("count"));
			}
		}
		cursor.close();
		return i;
	}

	/**
	 * 获取群未读消息个数
	 * 
	 * @param userID
	 * @param groupName
	 */
	public synchronized int getGroupUnReadCount(String userID, String groupName) {
		int i = 0;
		SQLiteDatabase database = helper.getReadableDatabase();
		// Matches the group by name, as getMessageList and getMessageListByGroup do. READ_STATE_NO
		// is inlined into the SQL as 0.
		String sql = "select count(*) as count from msg where msg.senderid=? and msg.groupname=? and msg.messagestate="
				+ LocalMessage.READ_STATE_NO;

		Cursor cursor = database.rawQuery(sql,
				new String[] { userID, groupName });
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("count"));
			}
		}
		cursor.close();
		database.close();
		return i;
	}

	/**
	 * 插入一条新消息
	 */

	public synchronized long insert(MessageModel model, boolean isGroup) {
		// Returns the new msg row id, or -1 if the insert fails. Personal messages must store
		// groupname as '', not null: a null groupname matches neither the personal nor the group
		// queries.
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LocalMessage.CONTENT, model.getContent());
		values.put(LocalMessage.DELIVERY_STATE, model.getSendState());
		values.put(LocalMessage.FROM, model.getFrom());
		values.put(LocalMessage.PLAY_STATE, model.getPlayState());
		values.put(LocalMessage.READ_STATE, model.getReadState());
		values.put(LocalMessage.SERVER_CONTENT, model.getServerContent());
		values.put(LocalMessage.TIME, model.getTime());
		values.put(LocalMessage.TYPE, model.getType());
		values.put(LocalMessage.VOICE_TIME, model.getVoiceTime());

		values.put(LocalMessage.SENDER_ID, model.getSenderID());
		values.put(LocalMessage.RECEIVER_ID, model.getReceiverID());

		values.put(LocalMessage.GROUP_ID, model.getGroupID());
		values.put(LocalMessage.GROUP_IMAGE, model.getGroupImage());
		values.put("groupname", model.getGroupName());
		values.put(LocalMessage.POSITION_NAME, model.getPositionName());
		values.put(LocalMessage.USER_TYPE, model.getUserType());
		values.put(LocalMessage.HOST_TYPE, model.getHostType());

		long rowID = db.insert("msg", null, values);
		Log.i("xiao", "插入==" + model.getReceiverID());
		// Upserts the peer into t_user so the inner joins in getMessageList and
		// getMessageListByUser find it. The user type is taken from the message.
		if (!TextUtils.isEmpty(model.getReceiverID())) {
			/* 插入或更新联系人表 */
			ContentValues values2 = new ContentValues();
			values2.put(LocalUser.USER_ID, model.getReceiverID());
			values2.put(LocalUser.USER_NAME, model.getReceiverName());
			values2.put(LocalUser.USER_PHOTO, model.getReceiverImage());
			values2.put(LocalUser.USER_TYPE, model.getUserType());
			Log.i("chenyuan", "开始插入消息=====");
			Log.i("chenyuan", "插入的消息是===" + rowID);
			Cursor cursor = db.query(LocalUser.TABLE_NAME, null,
					LocalUser.USER_ID + "=?",
					new String[] { model.getReceiverID() }, null, null, null);
			// t_user has no unique constraint, so this query-then-write check is what keeps a
			// single row per userid.
			if (cursor.getCount() > 0) {
				db.update(LocalUser.TABLE_NAME, values2, LocalUser.USER_ID
						+ "=?", new String[] { model.getReceiverID() });
			} else {
				db.insert(LocalUser.TABLE_NAME, null, values2);
			}
			cursor.close();
		}
		db.close();
		Log.i("chenyuan", "执行操作完成====");
		return rowID;
	}

	/**
	 * 删除用户id 组id
	 * 
	 * */

	public synchronized void deleteMsg(String userID, String friendID,
			String groupID) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// groupID "0" means a personal chat, as getMessageList sets it; any other value deletes by
		// groupid. A null groupID throws here.
		if (groupID.equals("0")) {
			/* 个人消息 */
			database.delete(LocalMessage.TABLE_NAME, LocalMessage.SENDER_ID
					+ "=? and " + LocalMessage.RECEIVER_ID + "=?",
					new String[] { userID, friendID });
		} else {
			database.delete(LocalMessage.TABLE_NAME, LocalMessage.SENDER_ID
					+ "=? and " + LocalMessage.GROUP_ID + "=?", new String[] {
					userID, groupID });
		}
		database.close();
	}

	/**
	 * 删除一行消息数据
	 * */
	public synchronized void deleteMsg(String id) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(LocalMessage.TABLE_NAME, LocalMessage.MESSAGE_ID + "=?",
				new String[] { id });
		database.close();
	}

	/**
	 * 查询一个用户的所有消息
	 * 
	 * */
	public synchronized List<MessageModel> getMessageListByUser(String userID,
			String friendID, String msgID, int pageindex) {
		// Marks every message with this peer as read before loading the page, so opening a chat
		// clears its unread count.
		List<MessageModel> list = new ArrayList<MessageModel>();
		SQLiteDatabase database = helper.getReadableDatabase();

		String updateSql = "update msg set messagestate=1 where msg.senderid=? and msg.receiverid=?";
		database.execSQL(updateSql, new String[] { userID, friendID });

		// Returns messages older than msgID, newest first, capped at pageindex*40 rows from the
		// top. For example, pageindex 2 gives up to 80 rows and pageindex 0 gives none.
		String sql = "select msg.*,t_user.userid,t_user.username,t_user.userphotopath from msg,t_user where msg.senderid=? and msg.receiverid=? and msg._id<? and msg.receiverid=t_user.userid and msg.groupname=''"
				+ "order by msg._id desc limit 0,?";
		Cursor cursor = database.rawQuery(sql, new String[] { userID, friendID,
				msgID, (pageindex * 40) + "" });
		int count = cursor.getCount();
		if (count > 0) {

			while (cursor.moveToNext()) {
				MessageModel model = new MessageModel();
				model.setContent(cursor.getString(cursor
						.getColumnIndex(LocalMessage.CONTENT)));
				model.setFrom(cursor.getString(cursor
						.getColumnIndex(LocalMessage.FROM)));
				model.setGroupID(cursor.getString(cursor
						.getColumnIndex(LocalMessage.GROUP_ID)));
				model.setId(cursor.getString(cursor
						.getColumnIndex(LocalMessage.MESSAGE_ID)));
				model.setPlayState(cursor.getString(cursor
						.getColumnIndex(LocalMessage.PLAY_STATE)));
				// Personal messages carry no position name.
				model.setPositionName("");
				model.setReadState(cursor.getString(cursor
						.getColumnIndex(LocalMessage.READ_STATE)));
				model.setSenderID(cursor.getString(cursor
						.getColumnIndex(LocalMessage.SENDER_ID)));
				model.setReceiverImage(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_PHOTO)));

				model.setReceiverName(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_NAME)));

				model.setSendState(cursor.getString(cursor
						.getColumnIndex(LocalMessage.DELIVERY_STATE)));
				model.setServerContent(cursor.getString(cursor
						.getColumnIndex(LocalMessage.SERVER_CONTENT)));
				model.setTime(cursor.getString(cursor
						.getColumnIndex(LocalMessage.TIME)));
				model.setType(cursor.getString(cursor
						.getColumnIndex(LocalMessage.TYPE)));
				model.setVoiceTime(cursor.getString(cursor
						.getColumnIndex(LocalMessage.VOICE_TIME)));
				model.setReceiverID(cursor.getString(cursor
						.getColumnIndex(LocalMessage.RECEIVER_ID)));
				model.setUserType(cursor.getString(cursor
						.getColumnIndex(LocalMessage.USER_TYPE)));
				list.add(model);
			}
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 查询所有群消息
	 * 
	 * */

	public synchronized List<MessageModel> getMessageListByGroup(
			String userID, String msgID, String groupName, int pageindex) {
		List<MessageModel> list = new ArrayList<MessageModel>();
		SQLiteDatabase database = helper.getReadableDatabase();
		// Marks the whole group as read before loading, keyed on groupname.
		String updateSql = "update msg set messagestate=1 where msg.senderid=? and msg.groupname=?";
		database.execSQL(updateSql, new String[] { userID, groupName });

		// Uses the same paging as getMessageListByUser. The left joins keep rows that have no
		// t_user or t_group match.
		String sql = "select msg.*,t_user.userid,t_user.username,t_user.userphotopath,t_group.positionname from msg left join t_user on msg.receiverid=t_user.userid left join t_group on msg.groupname=t_group.groupname where msg.senderid=? and msg._id<? and msg.groupname=? order by msg._id desc limit 0,?";
		Cursor cursor = database.rawQuery(sql, new String[] { userID, msgID,
				groupName, (pageindex * 40) + "" });
		int count = cursor.getCount();
		if (count > 0) {

			while (cursor.moveToNext()) {
				MessageModel model = new MessageModel();
				model.setContent(cursor.getString(cursor
						.getColumnIndex(LocalMessage.CONTENT)));
				model.setFrom(cursor.getString(cursor
						.getColumnIndex(LocalMessage.FROM)));
				model.setGroupID(cursor.getString(cursor
						.getColumnIndex(LocalMessage.GROUP_ID)));
				model.setId(cursor.getString(cursor
						.getColumnIndex(LocalMessage.MESSAGE_ID)));
				model.setPlayState(cursor.getString(cursor
						.getColumnIndex(LocalMessage.PLAY_STATE)));
				model.setPositionName(cursor.getString(cursor
						.getColumnIndex(LocalMessage.POSITION_NAME)));
				model.setGroupName(cursor.getString(cursor
						.getColumnIndex("groupname")));

				model.setReadState(cursor.getString(cursor
						.getColumnIndex(LocalMessage.READ_STATE)));
				model.setSenderID(cursor.getString(cursor
						.getColumnIndex(LocalMessage.SENDER_ID)));

				model.setReceiverImage(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_PHOTO)));

				model.setReceiverName(cursor.getString(cursor
						.getColumnIndex(LocalUser.USER_NAME)));

				model.setSendState(cursor.getString(cursor
						.getColumnIndex(LocalMessage.DELIVERY_STATE)));
				model.setServerContent(cursor.getString(cursor
						.getColumnIndex(LocalMessage.SERVER_CONTENT)));
				model.setTime(cursor.getString(cursor
						.getColumnIndex(LocalMessage.TIME)));
				model.setType(cursor.getString(cursor
						.getColumnIndex(LocalMessage.TYPE)));
				model.setVoiceTime(cursor.getString(cursor
						.getColumnIndex(LocalMessage.VOICE_TIME)));
				model.setReceiverID(cursor.getString(cursor
						.getColumnIndex(LocalMessage.RECEIVER_ID)));
				model.setUserType(cursor.getString(cursor
						.getColumnIndex(LocalMessage.USER_TYPE)));

				model.setHostType(cursor.getString(cursor
						.getColumnIndex(LocalMessage.HOST_TYPE)));
				list.add(model);
			}
		}
		cursor.close();
		database.close();
		return list;
	}

	public synchronized void updateMessageReadState(String msgServerID,
			String readStateYes) {
	}

	/**
	 * 更新消息的服务器内容，并标记为发送成功
	 */
	public synchronized void updateMessageServerContent(String id,
			String content) {
		// Marks a message as sent once its server content arrives; id is the local _id.
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LocalMessage.DELIVERY_STATE,
				LocalMessage.DELIVERY_STATE_SUCCESS);
		values.put(LocalMessage.SERVER_CONTENT, content);
		database.update(LocalMessage.TABLE_NAME, values,
				LocalMessage.MESSAGE_ID + "=?", new String[] { id });
		database.close();
	}

	/**
	 * 更新消息
	 */

	public synchronized void updateMessage(String id, String paramName,
			String paramValue) {
		// paramName is used directly as a column name, so pass one of the LocalMessage column
		// constants.
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(paramName, paramValue);
		database.update(LocalMessage.TABLE_NAME, values,
				LocalMessage.MESSAGE_ID + "=?", new String[] { id });
		database.close();
	}

	/**
	 * 
	 * 更新所有的群信息
	 * */
	public synchronized void updateGroupInfo(List<FindGroupListModel> list,
			String userid) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// Replaces this user's group list inside one transaction. An empty list leaves the user
		// with no groups.
		database.beginTransaction();
		database.delete(LocalGroup.TABLE_NAME, "userid=?",
				new String[] { userid });
		for (FindGroupListModel model : list) {
			ContentValues values = new ContentValues();
			values.put(LocalGroup.GROUP_ID, model.getGroup_id());
			values.put("userid", userid);
			values.put(LocalGroup.GROUP_IMAGE, model.getGroup_photo());
			values.put(LocalGroup.GROUP_NAME, model.getGroup_name());
			values.put(LocalGroup.GROUP_POSITION_NAME,
					model.getPosition_name());
			database.insert(LocalGroup.TABLE_NAME, null, values);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	/**
	 * 查询所有的群
	 * 
	 * */

	public synchronized List<FindGroupListModel> getGroupList(String userID) {
		List<FindGroupListModel> list = new ArrayList<FindGroupListModel>();
		// Reads back the rows that updateGroupInfo wrote for this user.
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query(LocalGroup.TABLE_NAME, null,
				"userid=?", new String[] { userID }, null,
				null, null);
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				FindGroupListModel model = new FindGroupListModel();
				model.setPosition_name(cursor.getString(cursor
						.getColumnIndex(LocalGroup.GROUP_POSITION_NAME)));

				model.setGroup_id(cursor.getString(cursor
						.getColumnIndex(LocalGroup.GROUP_ID)));

				model.setGroup_name(cursor.getString(cursor
						.getColumnIndex(LocalGroup.GROUP_NAME)));

				model.setGroup_photo(cursor.getString(cursor
						.getColumnIndex(LocalGroup.GROUP_IMAGE)));
				list.add(model);
			}
		}
		cursor.close();

		return list;
	}
}

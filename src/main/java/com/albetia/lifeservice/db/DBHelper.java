/*
 * Opens the app's SQLite database under one fixed file name and, the first time that file is
 * created, builds its three tables for messages, groups and users. The caller chooses the schema
 * version, and the context it passes is kept and returned by getContext.
 */
package com.albetia.lifeservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{

	
	public static final String DB_NAME = "lifeservice.db";
	private Context context;
	
	/**
	 * SQLiteOpenHelper compares this version with the one stored in the file to decide whether
	 * onCreate or onUpgrade runs when the database is first opened.
	 */
	public DBHelper(Context context,int version){
		super(context, DB_NAME, null, version);
		this.context = context;
	}
	
	public Context  getContext(){
		return this.context;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each message row repeats the group columns of t_group (groupid, groupname, groupimage,
		// positionname).
		String messageSql = "create table if not exists "
		+ "msg" + "(" 
		+"_id"+" integer primary key autoincrement," //消息id
		+"receiverid"+" integer," //消息接收者 
		+"senderid"+" integer," //消息发送者
		+"messagecontent"+" nvarchar(50),"//消息内容
		+"messagetype"+" integer," //消息类型
		+"messagemediatype"+" integer," //消息媒体类型
		+"messagestate"+" integer," // 消息的状态
		+"messagemediastate"+" integer," // 消息媒体的状态
		+"messagedeliverystate"+" integer," // 消息送达状态
		+"messagetime"+" varchar(20),"// 消息时间
		+"server_content"+" varchar(80)," //服务器的文件名
		+"groupid"+" integer," // 群组id
		+"groupname"+" nvarchar(30),"//名称
		+"groupimage"+" nvarchar(50)," //头像
		+"positionname"+" nvarchar(20),"
		+ "messagevoicetime"+ " varchar(20)" + ")";// 语音长度
		
		
		String userSql = "create table if not exists "
			+ "t_user" + "(" 
			+"_id"+" integer primary key autoincrement,"
			+"userid"+" integer," //用户id
			+"username"+" nvarchar(20),"//用户名
			+"userphotopath"+" varchar(50))";//用户头像
		
		String groupSql = "create table if not exists "
			+ "t_group" + "(" 
			+"_id"+" integer primary key autoincrement,"
			+"groupid"+" integer," //群ID
			+"userid"+" integer," //用户id
			+"groupname"+" nvarchar(20),"//群名称
			+"groupimage"+" varchar(50)," //群头像
			+"positionname"+" varchar(20))";
		Log.i("xiao", "初始化数据库");
		// Each statement uses create table if not exists, so running it on a database that already
		// has that table leaves the table and its rows unchanged.
		db.execSQL(messageSql);
		db.execSQL(groupSql);
		db.execSQL(userSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}

/*
 * Opens the SQLite database and creates the msg, t_user and t_group tables whose column names
 * LocalMessage, LocalUser and LocalGroup hold. Callers supply the version, and through the first
 * constructor also the file name, factory and context.
 */
package com.albetia.lifeservice.im.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息，群，用户表
 * 
 */
public class SqlHelper extends SQLiteOpenHelper {

	/**
	 * Used only by the two-argument constructor; the four-argument one takes any name.
	 */
	private final static String db_name = "lifeservice.db";// 数据库名字

	public SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public SqlHelper(Context context, int version) {
		super(context, db_name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String chart = "create table if not exists msg(_id integer primary key autoincrement,receiverid integer,senderid integer,messagecontent nvarchar(50),messagetype integer,messagemediatype integer,usertype integer,hosttype integer,messagestate integer,messagemediastate integer,messagedeliverystate integer,messagetime varchar(20),server_content varchar(80),groupid integer,groupname nvarchar(30),groupimage nvarchar(50),positionname nvarchar(20),messagevoicetime varchar(20))";

		String user = "create table if not exists t_user(_id integer primary key autoincrement,userid integer,username nvarchar(20),userphotopath varchar(50),usertype integer)";

		String group = "create table if not exists t_group(_id integer primary key autoincrement,groupid integer,userid integer,groupname nvarchar(20),groupimage varchar(50),positionname varchar(20))";

		// The three tables reference none of each other, so their creation order does not matter.
		db.execSQL(chart);

		db.execSQL(group);
		db.execSQL(user);
	}

	/**
	 * Left empty, so raising the version runs no migration and keeps the old tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

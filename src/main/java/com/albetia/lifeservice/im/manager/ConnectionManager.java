/*
 * Keeps one shared manager that lazily builds a single Smack XMPPConnection for the configured
 * host and port. Both getInstance and getConnection are synchronized, so concurrent first calls
 * still create just one of each.
 */
package com.albetia.lifeservice.im.manager;

import com.albetia.lifeservice.constant.ConstantParam;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 即时通讯服务器的连接，全应用一个。这里只创建连接，由使用者connect()
 */
public class ConnectionManager {

	private static ConnectionManager instance;

	private XMPPConnection connection;

	private ConnectionManager() {
	}

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * 连到ConstantParam.XMPP_HOST:XMPP_PORT的连接，第一次调用时创建
	 */
	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(ConstantParam.XMPP_HOST,
					ConstantParam.XMPP_PORT);
			// Later calls return this same object whether or not it is connected.
			connection = new XMPPConnection(config);
		}
		return connection;
	}
}

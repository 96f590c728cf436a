/*
 * Registers a new XMPP account over the shared ConnectionManager connection and reports success as
 * 0 and any failure as 1.
 */
package com.albetia.lifeservice.im.manager;

import com.albetia.utils.tools.LoggerUtils;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.XMPPConnection;

public class UserManager {

	private final static String tag = UserManager.class.getName();
	public static int userRegister(String name, String pwd){
		int result;
		try {
			XMPPConnection connection = ConnectionManager.getInstance()
					.getConnection();
			connection.connect();
			AccountManager accountManager = connection.getAccountManager();
			accountManager.createAccount(name, pwd);
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "userRegister", e);
			result = 1;
		}
		return result;
	}

}

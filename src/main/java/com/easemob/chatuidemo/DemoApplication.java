/*
 * Keeps the application instance in a static field from onCreate, plus the logged-in account name,
 * password and a contact map keyed by string for the session. logout signs out of the chat
 * service, clears the password and puts an empty map in place of the contacts before reporting
 * success to the callback.
 */
package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps the chat account and the contact list (never null) for the session.
 */
public class DemoApplication extends Application {
	private static DemoApplication instance;
	public static String currentUserNick = "";
	private String userName;
	private String password;
	private Map<String, User> contactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出登录，清空密码和联系人
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		password = null;
		contactList = new HashMap<String, User>();
		if (callback != null)
			callback.onSuccess();
	}
}

// Stand-in for Umeng push's PushAgent: in memory, no push service. enable() registers the device at once;
// aliases and tags are kept; deliver() hands a message to the registered message handler on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
	private static PushAgent instance;
	private Context context;
	private final TagManager tagManager = new TagManager();
	/** Alias type to alias. */
	public final Map<String, String> aliases = new HashMap<String, String>();
	public boolean enabled;
	private UmengMessageHandler messageHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		enabled = true;
		callback.onRegistered("device-" + context.getPackageName());
	}

	public synchronized boolean addAlias(String alias, String type) {
		aliases.put(type, alias);
		return true;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void deliver(final UMessage message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (messageHandler != null) {
					messageHandler.handleMessage(context, message);
				}
			}
		});
	}
}

// Stand-in for ShareSDK's Platform: sign-in (showUser) answers onComplete on the main thread with the user named by
// the system property fighting.thirdUser (default "<platform name>_user"; an empty value answers onError), whose id
// on the platform is the system property fighting.thirdUserId (default "<user>_id"); share answers onComplete.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		String title, text, imageUrl, url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return db.userName != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		final String user = System.getProperty("fighting.thirdUser", name + "_user");
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user.length() == 0) {
					l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("sign-in refused"));
					return;
				}
				db.userId = System.getProperty("fighting.thirdUserId", user + "_id");
				db.userName = user;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", user);
				l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}

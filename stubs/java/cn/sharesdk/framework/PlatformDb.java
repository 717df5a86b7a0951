// Stand-in for ShareSDK's PlatformDb: the signed-in user of a platform (its id on the platform, and its name).
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}

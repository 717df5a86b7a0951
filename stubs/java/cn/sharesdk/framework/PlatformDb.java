// Stand-in for ShareSDK's PlatformDb: the signed-in user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	String userName;

	public String getUserName() {
		return userName;
	}
}

// Stand-in for the ShareSDK social sign-in library: the signed-in account's data of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}

// Stand-in for the ShareSDK sharing and sign-in library, which can't be had here.
package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's per-platform account store: the signed-in user's id and name, kept in
 * memory for each platform name.
 */
public class PlatformDb {
	/**
	 * Memory only here; ShareSDK's store survives app restarts.
	 */
	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void putUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void putUserName(String userName) {
		this.userName = userName;
	}
}

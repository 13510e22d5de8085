/*
 * Stand-in for ShareSDK (sign-in): a sign-in platform that refuses. showUser reports onCancel to
 * the listener at once; onComplete is never called and the account store stays empty.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		PlatformActionListener l = listener;
		if (l != null) {
			l.onCancel(this, ACTION_USER_INFOR);
		}
	}

	public PlatformDb getDb() {
		return db;
	}
}

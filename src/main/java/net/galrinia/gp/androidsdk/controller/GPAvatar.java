/*
 * Single shared avatar record. GPController fills it from the launch Intent and it is read back
 * through the getters.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * アバター（ホールから渡される）
 */
public class GPAvatar {
	private static GPAvatar _ins = new GPAvatar();

	/**
	 * Package-private so that GPController can set the fields directly. settingVal starts at 1,
	 * the other fields at 0.
	 */
	int type = 0;
	int level = 0;
	int settingVal = 1;
	int settingPlus = 0;

	public static GPAvatar getIns() {
		return _ins;
	}

	public int getSettingVal() {
		return settingVal;
	}

	public int getSettingPlus() {
		return settingPlus;
	}
}

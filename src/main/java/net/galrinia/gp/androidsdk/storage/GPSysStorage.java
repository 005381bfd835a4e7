package net.galrinia.gp.androidsdk.storage;

/**
 * システム設定
 */
public class GPSysStorage {
	// サーバホスト名（接続はしない）
	static public String host = "localhost";
}

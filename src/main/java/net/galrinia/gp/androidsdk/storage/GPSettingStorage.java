/*
 * Keeps the bonus cut type as a static int and copies it to and from a private SharedPreferences
 * file.
 */
package net.galrinia.gp.androidsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;

/**
 * 端末に保存する設定（SharedPreferences）
 */
public class GPSettingStorage {

	private static final String PREF_NAME = "gpsdk_setting";
	private static final String KEY_BONUSCUTTYPE = "bonuscuttype";

	// ボーナスカットの種類（GPBonusCutTypeの序数）
	static public int bonuscuttype = convertBonusCutType(GPBonusCutType.OFF);

	static public int convertBonusCutType(GPBonusCutType type) {
		return type.ordinal();
	}

	static public void save(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// apply writes in the background and does not report failure.
		pref.edit().putInt(KEY_BONUSCUTTYPE, bonuscuttype).apply();
	}

	static public void load(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A missing key falls back to the OFF ordinal.
		bonuscuttype = pref.getInt(KEY_BONUSCUTTYPE, convertBonusCutType(GPBonusCutType.OFF));
	}
}

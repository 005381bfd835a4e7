/*
 * Thin wrappers over android.util.Log; printStackTrace logs the trace as an error under the tag
 * "GPSDK".
 */
package net.galrinia.gp.androidsdk.util;

import android.util.Log;

/**
 * ログ出力
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void printStackTrace(Throwable t) {
		Log.e("GPSDK", Log.getStackTraceString(t));
	}
}

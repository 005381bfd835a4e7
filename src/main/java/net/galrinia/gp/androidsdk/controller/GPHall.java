/*
 * Ends the session and returns results to the calling activity. Each exit shows an optional toast,
 * sets RESULT_OK with GPController's result Intent, notifies the engine once, runs an optional
 * callback and finishes the activity.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.util.JniBridge;

/**
 * ホールアプリへ戻る（休憩・終了）
 * 結果はアクティビティの結果Intentで返す
 */
public class GPHall {
	private GPController _controller;
	/**
	 * Keeps the engine end notice to one, even if several exits or direct calls happen.
	 */
	private boolean _ended = false;

	GPHall(GPController controller) {
		_controller = controller;
	}

	public void rest(GPActivity activity, Runnable after, String msg) {
		leave(activity, after, msg, true, -1);
	}

	public void quit(GPActivity activity, Runnable after) {
		leave(activity, after, null, false, -1);
	}

	public void restDirect(GPActivity activity, Runnable after, String msg, int screen) {
		leave(activity, after, msg, true, screen);
	}

	/**
	 * The result must be set before finish, or the hall receives no data. A screen of -1 leaves
	 * the "screen" extra out.
	 */
	private void leave(GPActivity activity, Runnable after, String msg, boolean rest, int screen) {
		if (msg != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
		Intent data = _controller.getResultIntent(rest);
		if (screen >= 0) {
			data.putExtra("screen", screen);
		}
		activity.setResult(Activity.RESULT_OK, data);
		endApplication();
		if (after != null) {
			after.run();
		}
		activity.finish();
	}

	/**
	 * エンジンへ終了を一度だけ通知する
	 */
	public void endApplication() {
		if (!_ended) {
			_ended = true;
			JniBridge.onGPEndApplication();
		}
	}
}

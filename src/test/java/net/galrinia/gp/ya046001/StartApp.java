package net.galrinia.gp.ya046001;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): MainActivity launched under Robolectric as the hall app would launch it,
 * printing what the screen holds. Tests use launch() and closeNews() to start the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Builds and shows MainActivity with the hall's Intent extras (null: a new game with no extras). */
	public static ActivityController<MainActivity> launch(Intent intent) {
		Intent in = intent == null ? new Intent() : intent;
		in.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, in).setup();
		idle();
		return c;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the OK button of the news dialog (3). */
	public static void closeNews() {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
		idle();
	}

	/** A touch-up on the simulator view: the stand-in engine plays one game. */
	public static void tap(MainActivity act) {
		find(act.getWindow().getDecorView(), net.galrinia.libcs.LibcsGLSurfaceView.class)
				.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	/** The first view of that type in the tree, depth first. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	static void print(String what, View v, String indent) {
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + what + v.getClass().getSimpleName() + text
				+ (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print("", ((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}

	@Test
	public void start() {
		Intent in = new Intent().putExtra("medal", 100).putExtra("news", "1行目\\n2行目");
		MainActivity act = launch(in).get();
		print("screen: ", act.getWindow().getDecorView().findViewById(android.R.id.content), "");
		Dialog news = ShadowDialog.getLatestDialog();
		print("dialog: ", news.getWindow().getDecorView(), "");
		closeNews();
		System.out.println("news dialog showing after OK: " + news.isShowing());
		System.out.println("medals: " + act.getController().getTotalMedal());
	}
}

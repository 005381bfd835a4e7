package net.galrinia.libcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.ya046001.MainActivity;
import net.galrinia.gp.ya046001.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibcsViewTest {
	private ActivityController<MainActivity> app;
	private LibcsView view;
	private LibcsGLSurfaceView gl;

	@Before
	public void setUp() {
		app = StartApp.launch(new Intent().putExtra("medal", 100));
		view = ReflectionHelpers.getField(app.get(), "libcsView");
		gl = (LibcsGLSurfaceView) view.getChildAt(0);
		// Clearing here keeps launch-time logs out of each test's first engine() read.
		ShadowLog.clear();
	}

	/**
	 * The timing-thread test destroys the activity itself, so destroy runs here only when it has
	 * not.
	 */
	@After
	public void tearDown() {
		// 描画スレッドを止め、エンジンの状態を戻す
		if (!app.get().isDestroyed()) app.destroy();
	}

	/** The stand-in engine's calls (log tag "libcs") since the last read. */
	private static String engine() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("libcs")) sb.append(i.msg).append(';');
		ShadowLog.clear();
		return sb.toString();
	}

	private static void waitRequested(LibcsRenderer r) throws InterruptedException {
		// Waits up to 400 × 5 ms, about 2 s, for the timing thread to clear m_bIsDraw.
		for (int i = 0; i < 400 && r.m_bIsDraw; i++) Thread.sleep(5);
		assertFalse(r.m_bIsDraw);
	}

	@Test
	public void timingThreadRequestsAfterEachFinishedFrameAndStopsOnDestroy() throws Exception {
		LibcsRenderer r = gl.myRender;
		waitRequested(r);
		r.onDrawFrame(null);
		waitRequested(r);
		app.destroy();
		assertEquals("draw;destroyed;", engine());
		// With the thread stopped, a flag set true must still be true 100 ms later.
		r.m_bIsDraw = true;
		Thread.sleep(100);
		assertTrue(r.m_bIsDraw);
	}

	@Test
	public void rendererHandsOverSurfaceAndDrawsOnlyWhileActive() {
		LibcsRenderer r = gl.myRender;
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 480, 800);
		String s = engine();
		// Only the ends are fixed: the first bracket is left open, then the package name and two
		// empty brackets follow.
		assertTrue(s, s.startsWith("created assets;changed 480x800 [")
				&& s.endsWith(" [" + app.get().getPackageName() + "] [] [];"));
		// 初回フレームは resume なし
		r.onDrawFrame(null);
		r.onDrawFrame(null);
		assertEquals("draw;draw;", engine());
		app.pause();
		r.onDrawFrame(null);
		// キーガード中の resume はフォーカスを待つ
		shadowOf(app.get().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
		app.resume();
		r.onDrawFrame(null);
		// Neither the paused frame nor the frame after a resume under a locked keyguard draws, so
		// only the pause is logged.
		assertEquals("paused;", engine());
		app.windowFocusChanged(true);
		r.onDrawFrame(null);
		r.onDrawFrame(null);
		// Focus lets the resume through, and the engine logs running just before the next draw.
		assertEquals("running;draw;draw;", engine());
	}

	private void touch(int action) {
		gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void touchUpPlaysOneGameWhenNoPopupShows() {
		GPController c = app.get().getController();
		int in = c.getInNum();
		touch(MotionEvent.ACTION_UP);	// ニュースダイアログ表示中
		assertEquals(in, c.getInNum());
		StartApp.closeNews();
		// Each game bets 3: from 100 medals, a 15-medal payout leaves 100 − 3 + 15 = 112, and the
		// in count rises by 3.
		int medal = c.getTotalMedal(), out = c.getOutNum();
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(in + 3, c.getInNum());
		assertEquals(medal - 3 + c.getOutNum() - out, c.getTotalMedal());
	}

	@Test
	public void preferenceAndBackFlagKeepTheirValue() {
		assertEquals("", LibcsView.loadPreference());
		LibcsView.savePreference("data1");
		assertEquals("data1", LibcsView.loadPreference());
		LibcsView.setBack(true);
		assertTrue(view.isBack());
		LibcsView.setBack(false);
		assertFalse(view.isBack());
	}

	/**
	 * Idling the looper lets work posted by the click run before the test reads the result.
	 */
	private static void press(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		StartApp.idle();
	}

	@Test
	public void dialogsReportOnlyAPositivePressOnce() {
		LibcsView.set_dialog("title", "text", "OK");
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(LibcsView.get_dialogPush());
		LibcsView.set_dialog("title", "text", "Yes", "No");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(LibcsView.get_dialogPush());
		// A read clears the flag, so a second read of one press is false.
		assertFalse(LibcsView.get_dialogPush());
		LibcsView.set_dialog("title", "text", "Yes", "No");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(LibcsView.get_dialogPush());
	}
}

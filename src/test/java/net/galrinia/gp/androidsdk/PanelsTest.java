/*
 * Checks how the data panel and the control panel draw, by launching the real activity through
 * StartApp, setting storage or controller state, rendering a view to a bitmap and comparing pixels
 * with the colours of known resource images. Each test calls start first, because the helpers read
 * the act and scene fields it fills. render, img and assertCells turn a view into checked pixels,
 * while touch and playUntilBonus drive play with touch events. The bonus-cut test relaunches the
 * activity to check that the chosen cut type is restored and reaches play again. The ON/OFF test
 * changes a static view type and puts it back in its finally block.
 */
package net.galrinia.gp.androidsdk;

import static net.galrinia.gp.androidsdk.storage.GPResStorage.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.material.GPControlPanel;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.ya046001.MainActivity;
import net.galrinia.gp.ya046001.StartApp;

/** The data panel, the control panel and its bonus-cut panel, drawn in design pixels (width 750). */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
	/**
	 * Kept so that tests can pause, stop and destroy the activity and then relaunch it.
	 */
	ActivityController<MainActivity> ac;
	MainActivity act;
	GPSimulatorSceneBase scene;

	/**
	 * A null intent launches with default extras; closing the news dialog here is what lets
	 * touches and keys reach the scene.
	 */
	void start(Intent in) {
		ac = StartApp.launch(in);
		act = ac.get();
		StartApp.closeNews();
		scene = (GPSimulatorSceneBase) act.getScene();
	}

	/** Lays the view out at width w and draws it. */
	static Bitmap render(View v, int w) {
		// The width is exact and the height is unspecified, so the panel chooses its own height
		// for that width.
		v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, w, v.getMeasuredHeight());
		// The bitmap has the measured height and ARGB_8888, so getPixel returns full colours that
		// can be compared with img.
		Bitmap b = Bitmap.createBitmap(w, v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The colour of image id, away from its word. */
	static int img(int id) {
		// Images are told apart by this one pixel's colour only, from the statically imported
		// GPResStorage bitmaps.
		return bitmaps[id].getPixel(3, 3);
	}

	/** Each 32-wide cell from x holds the image of the given id (blank or a digit). */
	static void assertCells(Bitmap b, int x, int y, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			// Samples 3 pixels into each 32-wide cell, the same offset img uses. For example, (x
			// 40, ids blank,1,2,3,4) checks x = 43, 75, 107, 139 and 171.
			assertEquals("cell " + i + " at " + x, img(ids[i]), b.getPixel(x + 32 * i + 3, y));
		}
	}

	static void touch(View v, float x, float y) {
		// A DOWN and then an UP at the same point make one tap; idle then runs posted work so the
		// asserts see the updated state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		StartApp.idle();
	}

	/** Plays games by touching the simulator view until a bonus has started. */
	void playUntilBonus() {
		View sim = ((android.view.ViewGroup) scene.getView(act)).getChildAt(0);
		// Stops as soon as the bonus history has an entry. The assert after the loop fails if no
		// bonus came within 300 games.
		for (int i = 0; i < 300 && act.getController().getBonusHistory().isEmpty(); i++) {
			touch(sim, 10, 10);
		}
		assertFalse(act.getController().getBonusHistory().isEmpty());
	}

	@Test
	public void dataPanelShowsCountersWithPaddingOnlyInLeadingCells() {
		start(null);
		GPPlayStorage ps = GPPlayStorage.getIns();
		ps.setInt(GPPlayI.DAI_DAY_ROT, 1234);
		ps.setInt(GPPlayI.DAI_DAY_RB, 7);
		ps.setInt(GPPlayI.DAI_BNS_ROT, 100);
		scene.onPanelRefresh();
		Bitmap b = render(scene.getDataPanel(), 750);
		// 1234 fills four of five cells, so only the leading cell is blank.
		assertCells(b, 40, 47, blank, 1, 2, 3, 4);
		// This counter is not set here and shows a single 0 after two blank cells.
		assertCells(b, 230, 47, blank, blank, 0);
		assertCells(b, 350, 47, blank, blank, 7);
		// 100 is drawn as 1,0,0: zeros inside a number are digits, and only leading cells are
		// blank.
		assertCells(b, 470, 47, blank, 1, 0, 0);
		// GPFrameBuffer.draw scales the 750-wide design to the view: half width, half scale
		View v = scene.getDataPanel();
		v.measure(MeasureSpec.makeMeasureSpec(375, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 375, v.getMeasuredHeight());
		final float[] scale = new float[9];
		// This canvas records the values of every matrix the panel concatenates while drawing, so
		// scale holds the last one.
		v.draw(new Canvas(Bitmap.createBitmap(375, 50, Bitmap.Config.ARGB_8888)) {
			@Override
			public void concat(Matrix m) {
				m.getValues(scale);
				super.concat(m);
			}
		});
		assertEquals(50, v.getMeasuredHeight());
		assertEquals(0.5f, scale[Matrix.MSCALE_X], 0.001f);
		assertEquals(0.5f, scale[Matrix.MSCALE_Y], 0.001f);
	}

	@Test
	public void drawTypeFollowsBonusDecisionAndBonusOnBothPanels() {
		start(null);
		GPController c = act.getController();
		// Each pair is {event and expected drawType, x of the lamp pixel}: 1 is the bonus decision
		// (lamp at 635), 2 is the bonus start (lamp at 695), and 0 is the bonus end, which has no
		// lamp check.
		int[][] steps = { { 1, 635 }, { 2, 695 }, { 0, 0 } };
		for (int[] step : steps) {
			if (step[0] == 1) c.onMachineBonusDecision(GPBonus.BIG, "");
			if (step[0] == 2) c.onMachineBonusStart(GPBonus.BIG, "", 1);
			if (step[0] == 0) c.onMachineBonusEnd(GPBonus.BIG, "");
			StartApp.idle();
			assertEquals(step[0], scene.getDataPanel().drawType);
			assertEquals(step[0], scene.getCtlPanel().drawType);
			Bitmap b = render(scene.getDataPanel(), 750);
			if (step[1] != 0) assertEquals(img(lamp), b.getPixel(step[1], 50));
		}
	}

	@Test
	public void bonusCutPanelDrawsAndTakesTouchesOnlyInBonusAndIsSaved() {
		start(new Intent().putExtra("medal", 1000).putExtra("setting", 6));
		GPController c = act.getController();
		GPControlPanel cp = scene.getCtlPanel();
		Bitmap b = render(cp, 750);
		// Medal 1000 from the intent is drawn in six cells at y 203, with two blank leading cells.
		assertCells(b, 150, 203, blank, blank, 1, 0, 0, 0);
		// no bonus: no panel, touches do nothing
		assertNotEquals(img(bnscutpanel_bg), b.getPixel(22, 5));
		// This tap lands inside the first button at design x 103. With no bonus running, the cut
		// type stays OFF.
		touch(cp, 17 + 86 + 10, 88 + 10);
		assertEquals(GPBonusCutType.OFF, c.getBonusCutType());

		playUntilBonus();
		// Even during a bonus, false keeps the panel hidden.
		scene.dispBonusCutView(false);
		assertNotEquals(img(bnscutpanel_bg), render(cp, 750).getPixel(22, 5));
		scene.dispBonusCutView(true);
		b = render(cp, 750);
		assertEquals(img(bnscutpanel_bg), b.getPixel(22, 5));
		// The three buttons start at 86, 286 and 486 past the panel's x 17; the first two draw the
		// images two places after their base ids.
		assertEquals(img(bnscutpanel_super + 2), b.getPixel(17 + 86 + 3, 91));
		assertEquals(img(bnscutpanel_high + 2), b.getPixel(17 + 286 + 3, 91));
		assertEquals(img(bnscutpanel_off), b.getPixel(17 + 486 + 3, 91));
		touch(cp, 17 + 86 + 10, 88 + 10);
		assertEquals(GPBonusCutType.SUPERFAST, c.getBonusCutType());
		// the engine cut the bonus short
		assertEquals(GPBonus.NONE, act.getGPBonusState());

		ac.pause().stop().destroy();
		// The same extras are used so that only the saved cut type can differ from a fresh start.
		start(new Intent().putExtra("medal", 1000).putExtra("setting", 6));
		assertEquals(GPBonusCutType.SUPERFAST, act.getController().getBonusCutType());
		// the saved type reaches the engine: the next bonus is cut short at once
		playUntilBonus();
		assertEquals(GPBonus.NONE, act.getGPBonusState());
		ac.pause().stop().destroy();
	}

	@Test
	public void onOffPanelSwitchesBetweenOnAndOff() {
		// This is a static field, so the finally block sets BUTTON3 back and later tests keep the
		// three-button layout. The ONOFF layout has buttons at 136 and 436.
		GPInfoStorage.bonusCutViewType = GPBonusCutView.ONOFF;
		try {
			start(new Intent().putExtra("medal", 1000).putExtra("setting", 6));
			GPControlPanel cp = scene.getCtlPanel();
			playUntilBonus();
			Bitmap b = render(cp, 750);
			assertEquals(img(bnscutpanel_on + 2), b.getPixel(17 + 136 + 3, 91));
			assertEquals(img(bnscutpanel_off), b.getPixel(17 + 436 + 3, 91));
			touch(cp, 17 + 136 + 10, 88 + 10);
			assertEquals(GPBonusCutType.ON, act.getController().getBonusCutType());
		} finally {
			GPInfoStorage.bonusCutViewType = GPBonusCutView.BUTTON3;
			ac.pause().stop().destroy();
		}
	}
}

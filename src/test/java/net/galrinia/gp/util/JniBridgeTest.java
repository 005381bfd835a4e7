/*
 * Plays through JniBridge's static calls after launching with StartApp. It checks that bets,
 * payouts, bonuses, custom counters, random generators, setting, probability, viewarea pixels and
 * effects reach the controller, storage and scene. StartApp.tap plays one game. ini writes the
 * debug file that the setting, probability, bonus and auto-item calls read, and a later write
 * changes their results without a relaunch. endEngine calls onGPEndApplication after every test.
 */
package net.galrinia.gp.util;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPMyreco;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.ya046001.MainActivity;
import net.galrinia.gp.ya046001.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.billing.PlayBilling;

/** Play through JniBridge: the stand-in engine's calls reach the controller and come back right. */
@RunWith(RobolectricTestRunner.class)
public class JniBridgeTest {
	MainActivity act;
	GPController ctl;

	MainActivity start(Intent in) {
		act = StartApp.launch(in).get();
		StartApp.closeNews();
		ctl = act.getController();
		return act;
	}

	/** The debug ini file under external storage galrinia/gp/<iniID>. */
	static void ini(String text) throws IOException {
		// The file is overwritten on every call, so only the latest text counts.
		File f = new File(Environment.getExternalStorageDirectory(), "galrinia/gp/" + GPInfoStorage.iniID);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	GPMyreco record(int lookno) {
		// Linear search by look number; returns null when no record has it.
		for (GPMyreco m : GPPlayStorage.getIns().getMyrecoList()) if (m.getLookNo() == lookno) return m;
		return null;
	}

	@After
	public void endEngine() {
		JniBridge.onGPEndApplication();
	}

	@Test
	public void gameBetsCountsAndPaysUntilMedalsRunOut() {
		start(new Intent().putExtra("medal", 30));
		StartApp.tap(act);
		// One game from 30 medals bets 3, so the total is 30 - 3 plus whatever was paid out.
		assertEquals(3, ctl.getInNum());
		assertEquals(1, ctl.getDaiTotalRot());
		assertEquals(1, JniBridge.getUserTotalRot());
		assertEquals(30 - 3 + JniBridge.getTotalPayout(), JniBridge.getTotalMedal());

		// With 2 medals, below the bet of 3, a tap plays no game, onMachineBet(3) fails and the
		// medals stay at 2.
		GPPlayStorage.getIns().setInt(GPPlayI.MEDAL, 2);
		StartApp.tap(act);
		assertEquals(1, ctl.getDaiTotalRot());
		assertFalse(JniBridge.onMachineBet(3));
		assertEquals(2, ctl.getTotalMedal());
	}

	@Test
	public void bonusesAreCountedAndClearRecords() throws IOException {
		// With this ini, the first tap enters a BIG, as the asserts below expect.
		ini("debug=1\nproba=1\n");
		start(new Intent().putExtra("medal", 100).putExtra("sums", new int[] { 0, 0, 2, 0, 0 }));
		StartApp.tap(act);
		assertEquals(GPBonus.BIG, ctl.getBonusState());
		assertEquals(GPBonus.BIG, act.getGPBonusState());
		assertFalse(act.isGPPlaying());
		assertEquals(1, ctl.getDaiTotalBigNum());
		assertEquals(1, ctl.getBonusHistory().get(0)[1]);
		// Entering the bonus resets the between-bonus game counter to 0.
		assertEquals(0, GPPlayStorage.getIns().getInt(GPPlayI.DAI_BNS_ROT));
		// 初ボーナスと、ホールの累計(BIG 2回)に足して3回のKIND_ADD
		assertTrue(record(101).isClear() && record(102).isClear());
		assertFalse(record(103).isClear());
		// Both cleared records are stocked.
		assertEquals(2, ctl.getStockList().size());

		for (int i = 0; i < 3; i++) StartApp.tap(act);
		assertEquals(GPBonus.NONE, ctl.getBonusState());
		assertEquals(GPBonus.NONE, act.getGPBonusState());
		// Three more taps end the BIG, with 45 medals paid out in total; the tap after that brings
		// a second bonus.
		assertEquals(45, ctl.getOutNum());
		StartApp.tap(act);
		assertEquals(2, ctl.getBonusHistory().size());

		// Clears a record by look number and adds it to the stock list.
		JniBridge.onMachineMyrecoClear(104);
		assertTrue(record(104).isClear());
		assertTrue(ctl.getStockList().contains(record(104)));
	}

	@Test
	public void customDataCountsPerKeyAndClearsCustomRecord() {
		start(null);
		JniBridge.addCustomData(2);
		JniBridge.addCustomData(2);
		// Key 5 is refused and record 105 stays uncleared. Key 1 set to 7 is accepted and clears
		// record 105.
		assertFalse(JniBridge.setCustomData(5, 1));
		assertFalse(record(105).isClear());
		assertTrue(JniBridge.setCustomData(1, 7));
		assertEquals(2, JniBridge.getCustomData(2));
		assertEquals(0, JniBridge.getCustomData(9));
		// Key 2 was added twice, an unknown key such as 9 reads 0, and the stored text lists keys
		// 0 to 2 in order.
		assertEquals("0,7,2", GPPlayStorage.getIns().getCustomJSONData());
		assertTrue(record(105).isClear());
	}

	@Test
	public void randomsAppDataAndResumeFromQuit() throws IOException {
		ini("debug=1\nproba=1\n");
		start(new Intent().putExtra("medal", 100));
		for (int lvl = 0; lvl < 3; lvl++) assertTrue(JniBridge.getRandNext(lvl) >= 0);
		// Levels 0 to 2 give non-negative draws, while 3 and -1 return 0.
		assertEquals(0, JniBridge.getRandNext(3));
		assertEquals(0, JniBridge.getRandNext(-1));
		byte[] data = { 1, 2, 3 };
		assertArrayEquals(data, JniBridge.decodeAppData(JniBridge.encodeAppData(data)));
		// Text that cannot be decoded yields a single zero byte.
		assertArrayEquals(new byte[] { 0 }, JniBridge.decodeAppData("%%%"));

		StartApp.tap(act);
		long seed = ctl.getRand(0).getNowSeed();
		// Quitting with null returns rest false, finishes the activity and ends the bonus state.
		ctl.gpHall.quit(act, null);
		Intent result = org.robolectric.Shadows.shadowOf(act).getResultIntent();
		assertFalse(result.getBooleanExtra("rest", true));
		assertTrue(act.isFinishing());
		assertEquals(GPBonus.NONE, act.getGPBonusState());

		// Relaunching with the quit appdata restores the seed and the BIG that was running at
		// quit.
		start(new Intent().putExtra("appdata", result.getStringExtra("appdata")).putExtra("medal", 100));
		assertEquals(seed, ctl.getRand(0).getSeed());
		assertEquals(GPBonus.BIG, act.getGPBonusState());
		// the resumed bonus reaches the controller: its games are no between-bonus games
		assertEquals(GPBonus.BIG, ctl.getBonusState());
		StartApp.tap(act);
		// Games in the resumed bonus leave the between-bonus counter at 0.
		assertEquals(0, GPPlayStorage.getIns().getInt(GPPlayI.DAI_BNS_ROT));
		// after the bonus the second launch's generators draw
		for (int i = 0; i < 3; i++) StartApp.tap(act);
		assertNotEquals(seed, ctl.getRand(0).getNowSeed());
	}

	@Test
	public void hallItemsItemSettingAndBringInChangeTheSetting() {
		start(new Intent().putExtra("setting", 4).putExtra("items", new int[] { 1008 }));
		// Setting 4 with item 1008 gives 6. Setting 2 with items and itemsetting 5 gives 5, and
		// bring 4 gives 5.
		assertEquals(6, JniBridge.getSetting());
		start(new Intent().putExtra("setting", 2).putExtra("items", new int[] { 1001, 1008 }).putExtra("itemsetting", 5));
		assertEquals(5, JniBridge.getSetting());
		start(new Intent().putExtra("setting", 2).putExtra("bring", 4));
		assertEquals(5, JniBridge.getSetting());
	}

	@Test
	public void settingAndProbabilityFollowStorageAndIni() throws IOException {
		// The avatar extra's first two values are read back as avatar 7 and level 2, and setting 3
		// reads as 4.
		start(new Intent().putExtra("setting", 3).putExtra("avatar", new int[] { 7, 2, 1, 1 }));
		assertEquals(4, JniBridge.getSetting());
		assertEquals(0, JniBridge.getProbability(0), 0);
		assertEquals(7, JniBridge.getAvatar());
		assertEquals(2, JniBridge.getAvatarLevel());
		ini("debug=0\nsetting=5\nproba=200\n");
		// With debug=0 the ini values are ignored.
		assertEquals(4, JniBridge.getSetting());
		assertEquals(0, JniBridge.getProbability(0), 0);
		ini("debug=1\nsetting=5\nproba=200\n");
		assertEquals(5, JniBridge.getSetting());
		// With debug=1 the ini values apply: setting 5, and proba 200 gives 1/200 = 0.005.
		assertEquals(0.005, JniBridge.getProbability(0), 1e-9);
	}

	@Test
	public void purchaseViewareaPanelAndPopupBlock() {
		act = StartApp.launch(null).get();
		ctl = act.getController();
		// The news dialog is still open, so the tap plays nothing; after it closes, 3 medals pay
		// for exactly one game.
		StartApp.tap(act);
		assertEquals(0, ctl.getDaiTotalRot());
		StartApp.closeNews();
		GPPlayStorage.getIns().setInt(GPPlayI.MEDAL, 3);
		StartApp.tap(act);
		assertEquals(1, ctl.getDaiTotalRot());

		assertFalse(JniBridge.getOptionPackPurchase(0));
		PlayBilling.markBoughtForTest(9);
		assertTrue(JniBridge.getOptionPackPurchase(9));

		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) act.getScene();
		int height = act.getResources().getDisplayMetrics().heightPixels;
		// The viewarea lies between the data panel's bottom and the control panel's top. The
		// bottom percentage is that top divided by the display height.
		assertEquals(scene.getDataPanel().getBottom(), JniBridge.getViewareaTopPixel());
		assertEquals(scene.getCtlPanel().getTop(), JniBridge.getViewareaBottomPixel());
		assertTrue(JniBridge.getViewareaBottomPixel() > JniBridge.getViewareaTopPixel());
		assertEquals(scene.getCtlPanel().getTop() / (float) height, JniBridge.getViewareaBottomPer(), 1e-6);
		JniBridge.setDataPanelVisible(false);
		// The visibility change is posted, so idle has to run before the check.
		StartApp.idle();
		assertEquals(View.GONE, scene.getDataPanel().getVisibility());
		JniBridge.setDataPanelVisible(true);
		StartApp.idle();
		assertEquals(View.VISIBLE, scene.getDataPanel().getVisibility());
	}

	@Test
	public void netLockDirectHitProductAndDebugAuto() throws IOException {
		start(new Intent().putExtra("medal", 10));
		// A non-empty lock text turns the net lock on, and an empty one turns it off.
		JniBridge.onMachineNetLock("abc");
		assertTrue(JniBridge.isNetLook());
		JniBridge.onMachineNetLock("");
		assertFalse(JniBridge.isNetLook());
		// A direct hit takes one medal from 10 and counts it as in.
		JniBridge.onDirectHit();
		assertEquals(9, ctl.getTotalMedal());
		assertEquals(1, ctl.getInNum());

		ViewGroup base = (ViewGroup) act.getScene().getView(act);
		View whiteout = base.getChildAt(base.getChildCount() - 1);
		// Product 1 whitens the screen only while useCamera is set, and product 2 turns it back to
		// transparent.
		JniBridge.onMachineProduct(1);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) whiteout.getBackground()).getColor());
		GPInfoStorage.useCamera = true;
		JniBridge.onMachineProduct(1);
		assertEquals(Color.WHITE, ((ColorDrawable) whiteout.getBackground()).getColor());
		JniBridge.onMachineProduct(2);
		GPInfoStorage.useCamera = false;
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) whiteout.getBackground()).getColor());

		// Before debug=1 is written, the debug auto item is not set to in use.
		JniBridge.setAutoDirectItem_debug();
		assertFalse(GPPlayStorage.getIns().getAutoPlayType().isUsing());
		ini("debug=1\n");
		JniBridge.setAutoDirectItem_debug();
		assertTrue(GPPlayStorage.getIns().getAutoPlayType().isUsing());
	}
}

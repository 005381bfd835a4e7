/*
 * Checks the rules under play directly. One launch through StartApp provides GPPlayStorage and the
 * controller. Each test then sets counters, items in use, bring flags or avatar values and asserts
 * the current setting, the bonus-rotation class, the item flags, myreco clearing and progress, and
 * GPAppData's save string. GPAvatar's values and GPInfoStorage.closeEmperor outlive a launch, so
 * reset puts them back after every test.
 */
package net.galrinia.gp.androidsdk.controller;

import static org.junit.Assert.*;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.util.JniBridge;
import net.galrinia.gp.ya046001.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the play rests on: GPPlayStorage's setting and counters, GPMyreco's checks, GPAppData's save data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	GPPlayStorage ps;

	GPController start(Intent in) {
		GPController c = StartApp.launch(in).get().getController();
		ps = GPPlayStorage.getIns();
		return c;
	}

	/**
	 * Replaces the list of items in use with one new GPItem per type; calling it with no types
	 * empties the list.
	 */
	void using(int... types) {
		ArrayList<GPItem> list = new ArrayList<GPItem>();
		for (int t : types) list.add(new GPItem(t));
		ps.setUsingItemList(list);
	}

	static GPMyreco reco(int kind, int check1, int check2, int cond1, int cond2) {
		// Only the kind, the two check codes and their two conditions vary; every other
		// constructor argument is fixed.
		return new GPMyreco(1, "t", "d", kind, check1, check2, cond1, cond2, 0, "A", "r", 0, 0, 1);
	}

	@After
	public void reset() {
		GPAvatar.getIns().settingVal = 1;
		GPAvatar.getIns().settingPlus = 0;
		GPInfoStorage.closeEmperor = false;
	}

	@Test
	public void settingNowAppliesItemsBringFlagAvatarAndClamps() {
		start(new Intent().putExtra("setting", 2));
		using(1007);
		// Setting 2 with item 1007 in use gives 4. Passing item 1008 as well gives 5, and an
		// ITEM_SETTING of 1 does not lower that.
		assertEquals(4, ps.getSettingNow());
		assertEquals(5, ps.getSettingNow(new GPItem(1008)));
		ps.setInt(GPPlayI.ITEM_SETTING, 1);
		assertEquals(5, ps.getSettingNow(new GPItem(1008)));
		using(1003);
		ps.setInt(GPPlayI.ITEM_SETTING, 5);
		assertEquals(5, ps.getSettingNow());
		using();
		ps.setInt(GPPlayI.BRING_FLG, 2);
		// With no items, the bring flags 2, 4 and 8 give 4, 5 and the base 2. closeEmperor with
		// flag 8 gives 6.
		assertEquals(4, ps.getSettingNow());
		ps.setInt(GPPlayI.BRING_FLG, 4);
		assertEquals(5, ps.getSettingNow());
		ps.setInt(GPPlayI.BRING_FLG, 8);
		assertEquals(2, ps.getSettingNow());
		GPInfoStorage.closeEmperor = true;
		assertEquals(6, ps.getSettingNow());
		ps.setInt(GPPlayI.BRING_FLG, 0);
		GPAvatar.getIns().settingVal = 3;
		// The avatar's settingVal 3 is used, and settingPlus of -9 or +9 is clamped to the range 1
		// to 6.
		assertEquals(3, ps.getSettingNow());
		GPAvatar.getIns().settingPlus = -9;
		assertEquals(1, ps.getSettingNow());
		GPAvatar.getIns().settingPlus = 9;
		assertEquals(6, ps.getSettingNow());
	}

	@Test
	public void bonusRotClassAndUsingItemFlags() {
		start(null);
		ps.setInt(GPPlayI.DAI_BNS_ROT, 1234);
		// The same counter falls into different classes by bonus kind: 1234 for BIG gives 110,
		// while 250 gives 202 for REG and 2 for NONE.
		assertEquals(110, ps.getDaiBnsRotS(GPBonus.BIG));
		ps.setInt(GPPlayI.DAI_BNS_ROT, 250);
		assertEquals(202, ps.getDaiBnsRotS(GPBonus.REG));
		assertEquals(2, ps.getDaiBnsRotS(GPBonus.NONE));
		assertTrue(ps.getUsingItemFlagSet().isEmpty());
		ps.setAutoPlayState(new GPItemState<GPAutoPlay>(GPAutoPlay.ON));
		// Turning auto play on gives two flags, AUTO and then AUTO_BRING, in that order.
		assertEquals(Arrays.asList(GPItemGenre.AUTO, GPItemGenre.AUTO_BRING), new ArrayList<GPItemGenre>(ps.getUsingItemFlagSet()));
	}

	@Test
	public void myrecoChecksCombineAndReportProgress() {
		GPController c = start(new Intent().putExtra("medal", 100).putExtra("sums", new int[] { 1200, 0, 0, 0, 0 }));
		ps.setInt(GPPlayI.USR_PLY_ROT, 5);
		// Check 105 with condition 10 holds at 5 games but not at 11. Check 103 with condition
		// 1000 holds for kind 2 but not for kind 1.
		assertTrue(reco(1, 105, 0, 10, 0).checkClear(c));
		ps.setInt(GPPlayI.USR_PLY_ROT, 11);
		assertFalse(reco(1, 105, 0, 10, 0).checkClear(c));
		assertFalse(reco(1, 0, 0, 1, 1).checkClear(c));
		assertTrue(reco(2, 103, 0, 1000, 0).checkClear(c));
		assertFalse(reco(1, 103, 0, 1000, 0).checkClear(c));

		GPMyreco both = reco(1, 103, 101, 10, 2);
		assertFalse(both.checkClear(c));
		JniBridge.onMachineBonusStart(1, "", 1);
		// Both checks must hold: the pair clears only after a bonus start through JniBridge, and
		// the repeat call returns false.
		assertTrue(both.checkClear(c));
		assertFalse(both.checkClear(c));
		ps.setInt(GPPlayI.USR_PLY_RB, 2);
		assertTrue(reco(1, 0, 102, 3, 2).checkClear(c));

		ps.setInt(GPPlayI.USR_PLY_ROT, 50);
		GPMyreco avg = reco(1, 103, 104, 100, 100);
		// With USR_PLY_ROT at 50, this two-check record reports 75 of 100. Record 101 at condition
		// 0 reports -100, and record 105, now past its limit, reports 0. setClear forces 100.
		assertEquals(75, avg.getClearState(c));
		assertEquals(75, avg.getNowNum(c));
		assertEquals(100, avg.getClearNum(c));
		assertEquals(-100, reco(1, 0, 101, 0, 1).getClearState(c));
		assertEquals(0, reco(1, 105, 0, 10, 0).getClearState(c));
		avg.setClear(c);
		assertEquals(100, avg.getClearState(c));
	}

	@Test
	public void appDataSavesAndRestoresSeedsAndSplitsAppData() {
		GPInfoStorage.randCound = JniBridge.RMAX;
		// With no seeds drawn, the save string is the "gp1#" prefix, then '@', then the app data
		// passed in.
		assertEquals("gp1#@x", new GPAppData().getSavedata("x"));
		GPAppData a = new GPAppData();
		assertEquals("", a.load(null));
		a.getRand(1).nextInt();
		a.saveLastSeed();
		long seed = a.getRand(1).getNowSeed();
		GPAppData b = new GPAppData();
		// Loading returns the app-data part and restores the saved seed both as seed and as
		// current seed.
		assertEquals("app@x", b.load(a.getSavedata("app@x")));
		assertEquals(seed, b.getRand(1).getSeed());
		assertEquals(seed, b.getRand(1).getNowSeed());

		assertEquals("plain", new GPAppData().load("plain"));
		String saved = a.getSavedata("");
		GPAppData bad = new GPAppData();
		// substring(4) drops the 4-character "gp1#" prefix. Under a different prefix, the load
		// returns "" and keeps no seed.
		assertEquals("", bad.load("gpX#" + saved.substring(4)));
		assertNotEquals(seed, bad.getRand(1).getSeed());
		GPAppData skip = new GPAppData();
		// An unreadable leading entry is skipped, and the seed after it is still restored.
		assertEquals("", skip.load("gp1#!!!," + saved.substring(4)));
		assertEquals(seed, skip.getRand(1).getSeed());
	}
}

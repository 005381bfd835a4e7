/*
 * Drives the scene's menu popup, its sub-screens and its dialogs through key events, button clicks
 * and touches on the real launched activity. Results are read back from view texts, Robolectric's
 * latest dialog and toast, and the activity's result intent. key sends a down and an up and then
 * idles, while all, texts and click find views by type or label in depth-first order. Some tests
 * launch more than once, and each launch replaces act, scene and c. The option-pack test changes
 * static state in GPInfoStorage and PlayBilling and resets both in its finally block.
 */
package net.galrinia.gp.androidsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.material.GPInfoView;
import net.galrinia.gp.androidsdk.material.GPItemView;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.ya046001.MainActivity;
import net.galrinia.gp.ya046001.StartApp;
import stub.billing.PlayBilling;

/** The scene's keys, menu entries, popups and dialogs, from the real start. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
	MainActivity act;
	GPSimulatorSceneBase scene;
	GPController c;

	/**
	 * closeNews is false only where a test checks what happens while the news dialog is still
	 * open.
	 */
	void start(Intent in, boolean closeNews) {
		act = StartApp.launch(in).get();
		if (closeNews) StartApp.closeNews();
		scene = (GPSimulatorSceneBase) act.getScene();
		c = act.getController();
	}

	void key(int code) {
		// The activity's key handlers are called directly, so these keys do not go through view
		// dispatch.
		act.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		StartApp.idle();
	}

	ViewGroup root() {
		return (ViewGroup) scene.getView(act);
	}

	View dialogView() {
		// Returns the most recently shown dialog even after it has closed, so tests first check
		// isShowDialog before they read it.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Every view of that type under v, depth first. */
	static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		// Pre-order: a view is added before its children, so list indexes follow the layout tree.
		// The image and button indexes used by the tests rely on this.
		if (type.isInstance(v)) out.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Each text is followed by '|', so tests can match neighbouring texts such as "BIG
		// 1回|BIG確率 300G|". Buttons are TextViews, so their labels appear here too.
		for (TextView t : all(v, TextView.class, new ArrayList<TextView>())) sb.append(t.getText()).append('|');
		return sb.toString();
	}

	static void click(View v, String label) {
		for (Button b : all(v, Button.class, new ArrayList<Button>())) {
			// The match is exact, so labels that hold a line break must include it.
			if (label.equals(b.getText().toString())) {
				b.performClick();
				StartApp.idle();
				return;
			}
		}
		fail("no button " + label);
	}

	@Test
	public void menuDataAndMyrecoShowTheirListsAndBackReturnsToTheMenu() {
		start(null, true);
		GPPlayStorage.getIns().setInt(GPPlayI.DAI_DAY_ROT, 300);
		GPPlayStorage.getIns().setInt(GPPlayI.DAI_BNS_ROT, 12);
		// Three bonus starts and one ART end. On the data screen, 300 games over 2 give the
		// combined rate 1/150, and 300 over one BIG gives the BIG rate.
		c.onMachineBonusStart(GPBonus.BIG, "", 1);
		c.onMachineBonusStart(GPBonus.REG, "", 2);
		c.onMachineBonusStart(GPBonus.ART, "", 3);
		c.onMachineBonusEnd(GPBonus.ART, "");
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(scene.isOpenPopup() && c.isPopupVisible());

		click(root(), "データ");
		assertNotNull(GPInfoView.getInstance());
		String data = texts(root());
		for (String s : new String[] { "総回転数 300G|合成確率 1/150|", "BIG 1回|BIG確率 300G|", "ART 1回", "IN 0枚|", "OUT 0枚|", "ART|0G|0G|12G|" }) {
			assertTrue(s + " in " + data, data.contains(s));
		}
		List<ImageView> images = all(root(), ImageView.class, new ArrayList<ImageView>());
		// The first image shown is bonusImage[1] and the second is bonusImage[0], in depth-first
		// order.
		assertSame(GPInfoStorage.bonusImage[1], ((BitmapDrawable) images.get(0).getDrawable()).getBitmap());
		assertSame(GPInfoStorage.bonusImage[0], ((BitmapDrawable) images.get(1).getDrawable()).getBitmap());
		// BACK from the data screen removes the GPInfoView instance and returns to the menu, which
		// stays visible.
		key(KeyEvent.KEYCODE_BACK);
		assertNull(GPInfoView.getInstance());
		assertTrue(texts(root()).contains("マイレコ") && c.isPopupVisible());

		click(root(), "マイレコ");
		String myreco = texts(root());
		// A cleared record shows CLEAR. One of three BIGs shows 33%, because 1/3 is truncated, and
		// an unrevealed record shows 0/3.
		assertTrue(myreco, myreco.contains("NEW 初めてのボーナス\nボーナスを1回引く\nCLEAR|"));
		assertTrue(myreco, myreco.contains("BIG3回\nBIGを累計3回引く\n33% 1/3|"));
		assertTrue(myreco, myreco.contains("？？？\n？？？\n0% 0/3|"));
		key(KeyEvent.KEYCODE_BACK);
		// After the records screen has been visited, the controller's stock list is empty.
		assertTrue(c.getStockList().isEmpty());
		click(root(), "閉じる");
		assertFalse(scene.isOpenPopup() || c.isPopupVisible());
	}

	@Test
	public void itemEntryListsTheCarriedItemsAndBackResumesPlay() {
		// Each carried item id from the intent is listed as "アイテム" followed by its number.
		start(new Intent().putExtra("items", new int[] { 3, 1006 }), true);
		key(KeyEvent.KEYCODE_MENU);
		click(root(), "アイテム");
		assertNotNull(GPItemView.getInstance());
		assertTrue(texts(root()).contains("アイテム 3|アイテム 1006|"));
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(scene.isOpenPopup() || c.isPopupVisible());
	}

	@Test
	public void hallEntriesRestDirectToTheirScreens() {
		// labels[i] pairs with screens[i]. The option-pack label carries the not-bought suffix
		// because nothing is bought at this point.
		String[] labels = { "ショップ", "ガチャ", "パチドール", "オプションパック\n[未購入]", "ヘルプ" };
		int[] screens = { 25, 24, 26, 27, 28 };
		for (int i = 0; i < labels.length; i++) {
			// A fresh launch each round, because every one of these clicks finishes the activity.
			start(null, true);
			key(KeyEvent.KEYCODE_MENU);
			click(root(), labels[i]);
			assertEquals("玉・メダル購入画面へ戻ります。", ShadowToast.getTextOfLatestToast());
			Intent result = shadowOf(act).getResultIntent();
			assertEquals(screens[i], result.getIntExtra("screen", -1));
			// getBooleanExtra defaults to false, so the assert fails if the rest flag is missing.
			assertTrue(result.getBooleanExtra("rest", false) && act.isFinishing());
		}
	}

	@Test
	public void optionLabelTellsHowManyPacksAreBought() throws Exception {
		String[] label = { "[未購入]", "[一部購入済み]", "[全て購入済み]" };
		GPInfoStorage.optionPackMax = "0x02";
		try {
			start(null, true);
			for (int i = 0; i < 3; i++) {
				// Round 1 marks pack 0 and round 2 marks pack 1, so the label goes from none
				// bought, to some, to all.
				if (i > 0) PlayBilling.markBoughtForTest(i - 1);
				key(KeyEvent.KEYCODE_MENU);
				assertTrue(texts(root()).contains("オプションパック\n" + label[i]));
				click(root(), "閉じる");
			}
		} finally {
			GPInfoStorage.optionPackMax = "0x00";
			// Reflection empties PlayBilling's static bought set, so later tests start with no
			// pack bought.
			Field f = PlayBilling.class.getDeclaredField("bought");
			f.setAccessible(true);
			((Set<?>) f.get(null)).clear();
		}
	}

	@Test
	public void rankingFollowsTheNewsOnlyWithRankingTextAndTheMenuEntryShowsIt() {
		start(null, true);
		// Without a ranking extra, dialog 29 does not follow the news.
		assertFalse(GPMyDialog.isShowDialog(29));
		start(new Intent().putExtra("ranking", "1位 あなた"), true);
		assertTrue(GPMyDialog.isShowDialog(29) && texts(dialogView()).contains("1位 あなた"));
		click(dialogView(), "閉じる");
		assertFalse(GPMyDialog.isShowDialog(29) || c.isPopupVisible());
		key(KeyEvent.KEYCODE_MENU);
		click(root(), "ランキング");
		assertTrue(GPMyDialog.isShowDialog(30));
		click(dialogView(), "閉じる");
		assertFalse(GPMyDialog.isShowDialog(30) || c.isPopupVisible());
	}

	@Test
	public void keysDoNothingUntilTheNewsIsClosed() {
		// The news dialog is left open, and neither MENU nor BACK opens anything.
		start(null, false);
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(scene.isOpenPopup() || GPMyDialog.isShowDialog(4));
		StartApp.closeNews();
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(scene.isOpenPopup());
	}

	/** BACK with nothing open, then a button of the rest/quit dialog (0 休憩する, 1 終了する, 2 ゲームに戻る). */
	void back(int button) {
		key(KeyEvent.KEYCODE_BACK);
		// The test expects dialog 4 together with popup visibility on the controller.
		assertTrue(GPMyDialog.isShowDialog(4) && c.isPopupVisible());
		// The index counts Buttons in depth-first order, as listed in the comment above.
		all(dialogView(), Button.class, new ArrayList<Button>()).get(button).performClick();
		StartApp.idle();
		assertFalse(GPMyDialog.isShowDialog(4));
	}

	@Test
	public void backShowsRestQuitDialogWhoseButtonsReturnRestOrQuit() {
		start(new Intent().putExtra("medal", 50), true);
		back(2);
		assertFalse(c.isPopupVisible() || act.isFinishing());
		back(0);
		Intent rest = shadowOf(act).getResultIntent();
		assertTrue(act.isFinishing() && rest.getBooleanExtra("rest", false));
		// The medal count from the intent, 50, comes back unchanged in the rest result.
		assertEquals(50, rest.getIntExtra("medal", -1));
		for (String k : new String[] { "appdata", "sums", "myreco", "custom" }) assertTrue(k, rest.hasExtra(k));
		start(null, true);
		back(1);
		// The default is true, so this passes only if quitting writes rest as false.
		assertFalse(shadowOf(act).getResultIntent().getBooleanExtra("rest", true));
		assertTrue(act.isFinishing());
	}

	@Test
	public void menuIconOpensTheMenuDialogWhoseEntriesActLikeThePopup() {
		start(null, true);
		View cp = scene.getCtlPanel();
		// Converts the design width of 750 to view pixels, so the tap lands at design point (645,
		// 225) at any panel width.
		float s = cp.getWidth() / 750f;
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			cp.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 645 * s, 225 * s, 0));
		}
		StartApp.idle();
		assertTrue(GPMyDialog.isShowDialog(10) && c.isPopupVisible());
		click(dialogView(), "データ");
		assertFalse(GPMyDialog.isShowDialog(10));
		assertTrue(GPInfoView.getInstance() != null && c.isPopupVisible());
		key(KeyEvent.KEYCODE_BACK);
		click(root(), "閉じる");
		// Opens the menu dialog directly; the method name is used as the scene spells it.
		scene.drawMenuDialig();
		StartApp.idle();
		click(dialogView(), "閉じる");
		assertFalse(GPMyDialog.isShowDialog(10) || c.isPopupVisible());
	}

	@Test
	public void messageDialogAndCameraFlash() {
		start(null, true);
		scene.setDialogMessage("題名", "本文です");
		scene.drawMultiMessageDialog();
		StartApp.idle();
		assertTrue(GPMyDialog.isShowDialog(22) && texts(dialogView()).contains("題名\n本文です"));
		// The last child of the root is the whiteout layer, whose background ColorDrawable the
		// flash toggles.
		View whiteout = root().getChildAt(root().getChildCount() - 1);
		scene.onCameraFlash(true);
		assertEquals(Color.WHITE, ((ColorDrawable) whiteout.getBackground()).getColor());
		scene.onCameraFlash(false);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) whiteout.getBackground()).getColor());
	}
}

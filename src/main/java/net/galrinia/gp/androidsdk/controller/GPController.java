/*
 * Holds the play state for one session and exchanges it with the hall app. The constructor copies
 * the launch Intent's extras into the shared GPPlayStorage, the GPAvatar and a GPAppData. Machine
 * events from the engine update medals, rotations and bonus state. After each of these, onChanged
 * re-checks every myreco and asks the scene to repaint on the UI thread. When the player leaves,
 * GPHall calls getResultIntent to pack the totals and save data for return.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.GPRand;
import net.galrinia.gp.androidsdk.util.LogUtil;
import net.galrinia.gp.util.JniBridge;

import stub.billing.PlayBilling;

/**
 * 遊技の状態とホールとのやり取りをまとめるコントローラ
 * ホールアプリからのデータは起動Intentで受け取り、結果Intentで返す
 */
public class GPController {
	// ホールからの累計 {rot, coin, big, reg, ex} と今回の遊技分
	private static final GPPlayI[] SUMS = { GPPlayI.USR_SUM_ROT, GPPlayI.USR_SUM_COIN, GPPlayI.USR_SUM_BB, GPPlayI.USR_SUM_RB, GPPlayI.USR_SUM_AT };
	/**
	 * Paired by index with SUMS, and getResultIntent returns SUMS[i] + PLAYS[i]. For example, a
	 * stored rotation sum of 1000 plus 250 rotations played here returns 1250. The coin sum is
	 * paired with OUT_NUM.
	 */
	private static final GPPlayI[] PLAYS = { GPPlayI.USR_PLY_ROT, GPPlayI.OUT_NUM, GPPlayI.USR_PLY_BB, GPPlayI.USR_PLY_RB, GPPlayI.USR_PLY_AT };

	public GPHall gpHall;
	// アプリ拡張を除いたセーブデータと再開フラグ
	public String applyload;
	/**
	 * True whenever the "appdata" extra exists, including when it is an empty string.
	 */
	public boolean resumed;

	private GPActivity _activity;
	private GPControllerResponseIF _response;
	private GPAppData _appData;
	/**
	 * The last engine state string passed by a machine event. getResultIntent saves it into the
	 * returned app data.
	 */
	private String _bi = "";
	private String _ranking;
	private GPBonus _bonus = GPBonus.NONE;
	/**
	 * A bonus that has been won but has not started. onMachineBonusStart resets it to NONE.
	 */
	private GPBonus _decision = GPBonus.NONE;
	/**
	 * One entry per bonus start, in order: {GPBonus ordinal, DAI_BNS_ROT at that moment}. Never
	 * trimmed.
	 */
	private List<int[]> _history = new ArrayList<int[]>();
	private List<GPMyreco> _stock = new ArrayList<GPMyreco>();
	private boolean _popup = false;
	/**
	 * Set by onMachineNetLock and read through isNetLook.
	 */
	private boolean _netLock = false;
	// ボーナスカットパネルは表示しておき、ボーナス中だけ描かれる（GPBonusCutPanel）
	private boolean _bonusCutVisible = true;
	/**
	 * Read from the saved setting as an enum index, so GPSettingStorage.bonuscuttype must be from
	 * 0 to 3.
	 */
	private GPBonusCutType _bonusCutType;

	/**
	 * _response stays null when the activity does not implement GPControllerResponseIF.
	 */
	public GPController(GPActivity activity) {
		_activity = activity;
		if (activity instanceof GPControllerResponseIF) {
			_response = (GPControllerResponseIF) activity;
		}
		gpHall = new GPHall(this);
		Intent in = activity.getIntent();

		// The storage must be reinitialized before any of the setInt calls below, so every value
		// comes from this Intent or its default.
		GPPlayStorage.initIns();
		GPPlayStorage ps = GPPlayStorage.getIns();
		ps.setInt(GPPlayI.SETTING, in.getIntExtra("setting", 1));
		ps.setInt(GPPlayI.MEDAL, in.getIntExtra("medal", 0));
		int[] sums = in.getIntArrayExtra("sums");
		// Copies only as many values as both arrays hold. Extra values are ignored and missing
		// ones keep their reset values.
		for (int i = 0; sums != null && i < sums.length && i < SUMS.length; i++) {
			ps.setInt(SUMS[i], sums[i]);
		}
		String news = in.getStringExtra("news");
		ps.setStr(GPPlayS.NEWS_MSG, news == null ? "" : news);
		ArrayList<GPItem> items = new ArrayList<GPItem>();
		int[] itemTypes = in.getIntArrayExtra("items");
		for (int i = 0; itemTypes != null && i < itemTypes.length; i++) {
			items.add(new GPItem(itemTypes[i]));
		}
		// The same list object is given to both setters.
		ps.setCarryItemList(items);
		ps.setUsingItemList(items);
		ps.setInt(GPPlayI.ITEM_SETTING, in.getIntExtra("itemsetting", 0));
		ps.setInt(GPPlayI.BRING_FLG, in.getIntExtra("bring", 0));
		ps.setCustomList(new ArrayList<Integer>());

		// アバター {種別, レベル, 設定値, 設定補正}
		int[] avatar = in.getIntArrayExtra("avatar");
		GPAvatar av = GPAvatar.getIns();
		// Each avatar field falls back to its default when the array is missing or too short. For
		// {5, 2}, this gives type 5, level 2, settingVal 1 and settingPlus 0.
		av.type = (avatar != null && avatar.length > 0) ? avatar[0] : 0;
		av.level = (avatar != null && avatar.length > 1) ? avatar[1] : 0;
		av.settingVal = (avatar != null && avatar.length > 2) ? avatar[2] : 1;
		av.settingPlus = (avatar != null && avatar.length > 3) ? avatar[3] : 0;

		_ranking = in.getStringExtra("ranking");
		if (_ranking == null) _ranking = "";
		ps.setMyrecoList(loadMyreco(in.getIntArrayExtra("myreco")));
		// Taken from the saved setting so the last choice carries over. onSimulatorReadied sends
		// it to the engine.
		_bonusCutType = GPBonusCutType.values()[GPSettingStorage.bonuscuttype];

		String appdata = in.getStringExtra("appdata");
		resumed = appdata != null;
		_appData = new GPAppData();
		// applyload keeps whatever GPAppData.load returns for the received string, which may be
		// null.
		applyload = _appData.load(appdata);
	}

	/**
	 * assets/myreco.csv（no,title,detail,kind,check1,check2,condition1,condition2,hidden,rank,reward,lookno）
	 */
	private ArrayList<GPMyreco> loadMyreco(int[] cleared) {
		// Returns one GPMyreco per CSV line in file order, and marks a record cleared when its
		// lookno is in the array passed in.
		ArrayList<GPMyreco> list = new ArrayList<GPMyreco>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(_activity.getAssets().open("myreco.csv"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] c = line.split(",");
				// Lines with fewer than 12 columns, such as blank lines, are skipped. On a longer
				// line every numeric column must parse, because only IOException is caught.
				if (c.length < 12) continue;
				// Commas inside a title or detail would shift these columns.
				int lookno = Integer.parseInt(c[11].trim());
				int clear = 0;
				for (int i = 0; cleared != null && i < cleared.length; i++) {
					if (cleared[i] == lookno) clear = 1;
				}
				list.add(new GPMyreco(Integer.parseInt(c[0].trim()), c[1], c[2], Integer.parseInt(c[3].trim()), Integer.parseInt(c[4].trim()),
						Integer.parseInt(c[5].trim()), Integer.parseInt(c[6].trim()), Integer.parseInt(c[7].trim()), Integer.parseInt(c[8].trim()),
						c[9], c[10], 0, clear, lookno));
			}
			br.close();
		} catch (IOException e) {
			// On a read error the records read so far are still returned.
			LogUtil.printStackTrace(e);
		}
		return list;
	}

	/**
	 * ホールへ返す結果
	 */
	Intent getResultIntent(boolean rest) {
		GPPlayStorage ps = GPPlayStorage.getIns();
		// The last seed is saved before getSavedata so the packed save data includes it.
		_appData.saveLastSeed();
		Intent data = new Intent();
		data.putExtra("appdata", _appData.getSavedata(_bi));
		data.putExtra("medal", ps.getInt(GPPlayI.MEDAL));
		// true when leaving for a break, false when quitting. GPHall sets it.
		data.putExtra("rest", rest);
		int[] sums = new int[SUMS.length];
		for (int i = 0; i < SUMS.length; i++) {
			sums[i] = ps.getInt(SUMS[i]) + ps.getInt(PLAYS[i]);
		}
		data.putExtra("sums", sums);
		// Only cleared myrecos are returned, identified by lookno.
		ArrayList<Integer> clear = new ArrayList<Integer>();
		for (GPMyreco m : ps.getMyrecoList()) {
			if (m.isClear()) clear.add(m.getLookNo());
		}
		int[] myreco = new int[clear.size()];
		for (int i = 0; i < myreco.length; i++) {
			myreco[i] = clear.get(i);
		}
		data.putExtra("myreco", myreco);
		data.putExtra("custom", ps.getCustomJSONData());
		return data;
	}

	public GPControllerResponseIF getResponseInstance() {
		return _response;
	}

	/**
	 * The cast requires the current scene to be a GPSimulatorSceneBase. The result is null before
	 * any scene is set.
	 */
	private GPSimulatorSceneBase getScene() {
		return (GPSimulatorSceneBase) _activity.getScene();
	}

	// =================================================================================
	// 回数・枚数
	// =================================================================================
	private int get(GPPlayI type) {
		return GPPlayStorage.getIns().getInt(type);
	}

	/**
	 * DAI_* getters read the day counts, USR_PLY_* getters read the counts from this session, and
	 * USR_SUM_* getters read the totals received from the hall.
	 */
	public int getDaiTotalRot() { return get(GPPlayI.DAI_DAY_ROT); }
	public int getDaiTotalBigNum() { return get(GPPlayI.DAI_DAY_BB); }
	public int getDaiTotalRegNum() { return get(GPPlayI.DAI_DAY_RB); }
	public int getDaiTotalExNum() { return get(GPPlayI.DAI_DAY_AT); }
	public int getUserTotalRot() { return get(GPPlayI.USR_PLY_ROT); }
	public int getUserTotalBigNum() { return get(GPPlayI.USR_PLY_BB); }
	public int getUserTotalRegNum() { return get(GPPlayI.USR_PLY_RB); }
	public int getUserTotalExNum() { return get(GPPlayI.USR_PLY_AT); }
	public int getUserSumRot() { return get(GPPlayI.USR_SUM_ROT); }
	public int getUserSumCoin() { return get(GPPlayI.USR_SUM_COIN); }
	public int getUserSumBigNum() { return get(GPPlayI.USR_SUM_BB); }
	public int getUserSumRegNum() { return get(GPPlayI.USR_SUM_RB); }
	public int getUserSumExNum() { return get(GPPlayI.USR_SUM_AT); }
	public int getTotalMedal() { return get(GPPlayI.MEDAL); }
	public int getInNum() { return get(GPPlayI.IN_NUM); }
	public int getOutNum() { return get(GPPlayI.OUT_NUM); }

	public GPBonus getBonusState() {
		return _bonus;
	}

	public GPBonus getBonusDecision() {
		return _decision;
	}

	/**
	 * ボーナス履歴（古い順） {GPBonusの序数, 前回からのゲーム数}
	 */
	public List<int[]> getBonusHistory() {
		// Returns the live list, not a copy.
		return _history;
	}

	// =================================================================================
	// 遊技イベント（JniBridge経由）
	// =================================================================================
	public boolean onMachineBet(int medal) {
		GPPlayStorage ps = GPPlayStorage.getIns();
		// A bet larger than the medals held is refused with nothing changed. Holding 2 and betting
		// 3 returns false.
		if (ps.getInt(GPPlayI.MEDAL) < medal) {
			return false;
		}
		ps.addInt(GPPlayI.MEDAL, -medal);
		ps.addInt(GPPlayI.IN_NUM, medal);
		// Bet events carry no engine string, so the previous _bi is kept.
		onChanged(_bi);
		return true;
	}

	public boolean onMachineMedalPlus(int medal, String bi) {
		GPPlayStorage ps = GPPlayStorage.getIns();
		ps.addInt(GPPlayI.MEDAL, medal);
		ps.addInt(GPPlayI.OUT_NUM, medal);
		onChanged(bi);
		return true;
	}

	public void onMachineReelStart(boolean isAuto, String bi) {
		// ボーナス間回転数はボーナス中は数えない（addBonusRotGameなら数える）
		GPPlayStorage.getIns().countRotate(_bonus == GPBonus.NONE || GPInfoStorage.addBonusRotGame);
		onChanged(bi);
	}

	public void onMachineReelStop(int reel, boolean isAuto, String bi) {
		// Stores the string only. No myreco check or repaint follows.
		_bi = bi;
	}

	public void onMachineRoundChange(String bi) {
		_bi = bi;
	}

	public void onMachineBonusDecision(GPBonus bonus, String bi) {
		_decision = bonus;
		onChanged(bi);
	}

	public void onMachineBonusStart(GPBonus bonus, String bi, int bonusID) {
		GPPlayStorage ps = GPPlayStorage.getIns();
		_bonus = bonus;
		_decision = GPBonus.NONE;
		// The history entry takes DAI_BNS_ROT before clearBonusRotate resets it, so this order
		// keeps the games played since the previous bonus.
		_history.add(new int[] { bonus.ordinal(), ps.getInt(GPPlayI.DAI_BNS_ROT) });
		ps.countBonus(bonus);
		ps.clearBonusRotate();
		onChanged(bi);
	}

	public void onMachineBonusEnd(GPBonus bonus, String bi) {
		_bonus = GPBonus.NONE;
		onChanged(bi);
	}

	/**
	 * 状態変化後：biを保持、マイレコ判定、パネル更新
	 */
	private void onChanged(String bi) {
		// The myreco checks run on the calling thread. Only the repaint is posted to the UI
		// thread, and it is skipped if no scene is set by then.
		_bi = bi;
		for (GPMyreco m : GPPlayStorage.getIns().getMyrecoList()) {
			m.checkClear(this);
		}
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (getScene() != null) getScene().onPanelRefresh();
			}
		});
	}

	// =================================================================================
	// マイレコ・カスタムデータ
	// =================================================================================
	public void stockData(String title, String detail, int lookno, String rank) {
		// Adds every myreco whose lookno matches. Calling it twice for the same lookno adds
		// duplicates until clearStock.
		for (GPMyreco m : GPPlayStorage.getIns().getMyrecoList()) {
			if (m.getLookNo() == lookno) _stock.add(m);
		}
	}

	public List<GPMyreco> getStockList() {
		return _stock;
	}

	public void clearStock() {
		_stock.clear();
	}

	public void onMachineMyrecoClear(int lookno) {
		for (GPMyreco m : GPPlayStorage.getIns().getMyrecoList()) {
			// Marks every myreco with this lookno. An unknown lookno changes nothing.
			if (m.getLookNo() == lookno) m.setClear(this);
		}
	}

	public void addCustomData(int key) {
		List<Integer> list = GPPlayStorage.getIns().getCustomList();
		while (list.size() <= key) list.add(0);
		list.set(key, list.get(key) + 1);
		onChanged(_bi);
	}

	public boolean setCustomData(int key, int value) {
		List<Integer> list = GPPlayStorage.getIns().getCustomList();
		// Unlike addCustomData, this does not grow the list. A key that has not been created yet
		// returns false and nothing changes.
		if (key < 0 || key >= list.size()) return false;
		list.set(key, value);
		onChanged(_bi);
		return true;
	}

	public int getCustomData(int key) {
		List<Integer> list = GPPlayStorage.getIns().getCustomList();
		// Keys outside the list read as 0.
		return (key >= 0 && key < list.size()) ? list.get(key) : 0;
	}

	// =================================================================================
	// エンジンからの問い合わせ
	// =================================================================================
	public GPRand getRand(int index) {
		return _appData.getRand(index);
	}

	public int getSetting() {
		// In debug mode a positive ini setting overrides the stored one. Otherwise the current
		// setting from GPPlayStorage is used.
		GPIniStorage ini = new GPIniStorage();
		if (ini.getDebugMode() && ini.getSetting() > 0) {
			return ini.getSetting();
		}
		return GPPlayStorage.getIns().getSettingNow();
	}

	// 0はエンジン側の確率のまま
	public double getProbability(int id) {
		GPIniStorage ini = new GPIniStorage();
		if (ini.getDebugMode() && ini.getProba() > 0) {
			// A debug value of 256 gives 1/256, about 0.0039.
			return 1.0 / ini.getProba();
		}
		return 0;
	}

	public boolean checkWinning(double prob, double value, int type) {
		// A hit when value is below prob. With prob 1/256, a value of 0.002 wins and 0.004 loses.
		return value < prob;
	}

	public int getAvatarTypeID() {
		return GPAvatar.getIns().type;
	}

	public int getAvatarLevel() {
		return GPAvatar.getIns().level;
	}

	public boolean getOptionPackPurchase(int packId) {
		return PlayBilling.isPurchased(packId);
	}

	public int getViewareaTopPixel() {
		// The top of the play area is the data panel's bottom edge, in pixels.
		return getScene().getDataPanel().getBottom();
	}

	public float getViewareaTopPer() {
		// The fraction of display height. A top edge at 300 on a 1920-pixel display gives about
		// 0.156.
		return getViewareaTopPixel() / (float) _activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getViewareaBottomPixel() {
		return getScene().getCtlPanel().getTop();
	}

	public float getViewareaBottomPer() {
		return getViewareaBottomPixel() / (float) _activity.getResources().getDisplayMetrics().heightPixels;
	}

	public void setDataPanelVisible(boolean isVisible) {
		getScene().getDataPanel().setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public boolean isPopupVisible() {
		return _popup;
	}

	public void onMachineNetLock(String hash) {
		// Any non-empty hash turns the lock on. null or "" turns it off.
		_netLock = hash != null && hash.length() > 0;
	}

	public boolean isNetLook() {
		return _netLock;
	}

	public void onDirectHit() {
		// Bets one medal, so it does nothing when no medals are left.
		onMachineBet(1);
	}

	/**
	 * 演出 1:フラッシュON 2:フラッシュOFF 3:バイブ
	 */
	public void onMachineProduct(final int type) {
		// Flash requests are ignored unless useCamera is set. Vibration needs useVibration, and
		// any other type does nothing.
		if ((type == 1 || type == 2) && GPInfoStorage.useCamera) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					getScene().onCameraFlash(type == 1);
				}
			});
		} else if (type == 3 && GPInfoStorage.useVibration) {
			((Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		}
	}

	public void setAutoDirectItem_debug() {
		if (new GPIniStorage().getDebugMode()) {
			// Only in debug mode. It sets auto play ON in storage and then tells the engine to
			// start.
			GPPlayStorage.getIns().setAutoPlayState(new GPItemState<GPAutoPlay>(GPAutoPlay.ON));
			JniBridge.onGPBeginAutoPlay(0);
		}
	}

	// =================================================================================
	// シーンから
	// =================================================================================
	public void onSimulatorScene() {
		// _popup is set and cleared only by these scene and dialog calls.
		_popup = false;
	}

	public void onOpenPopup(String name) {
		_popup = true;
	}

	public void onClosePopupAndPlay(String name) {
		_popup = false;
	}

	public void onOpenNewsDialog() {
		_popup = true;
	}

	public void onDismissNewsDialog() {
		_popup = false;
	}

	public void onSimulatorReadied(String appData) {
		_bi = appData;
		// 再開したボーナスと保存したボーナスカットをエンジンに合わせる
		_bonus = getResponseInstance().getGPBonusState();
		// Only a bonus cut type other than OFF is sent to the engine. OFF needs no call here.
		if (_bonusCutType != GPBonusCutType.OFF) {
			JniBridge.onGPBeginBonusCut(_bonusCutType.ordinal());
		}
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				getScene().onLoadEnd();
			}
		});
	}

	public boolean isRankingShow() {
		return _ranking.length() > 0;
	}

	public Dialog rankingDialog(boolean first) {
		// Separate ids 29 and 30 let GPMyDialog track the first ranking dialog and later ones on
		// their own.
		final int id = first ? 29 : 30;
		Button close = new Button(_activity);
		close.setText("閉じる");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GPMyDialog.onDismissDialog(id);
			}
		});
		return GPDialogViewUtil.createDialog(_activity, "ランキング", _ranking, close);
	}

	// =================================================================================
	// ボーナスカット
	// =================================================================================
	public void dispBonusCutView(boolean isFront) {
		// Repaints directly rather than through runOnUiThread, so it must be called on the UI
		// thread.
		_bonusCutVisible = isFront;
		getScene().onPanelRefresh();
	}

	public boolean isBonusCutVisible() {
		return _bonusCutVisible;
	}

	public GPBonusCutType getBonusCutType() {
		return _bonusCutType;
	}

	/**
	 * Switching to OFF ends the engine's bonus cut, and any other type begins it with that type's
	 * ordinal. Like dispBonusCutView, it repaints on the calling thread.
	 */
	public void changeBonusCutType(GPBonusCutType type) {
		_bonusCutType = type;
		if (type == GPBonusCutType.OFF) {
			JniBridge.onGPEndBonusCut();
		} else {
			JniBridge.onGPBeginBonusCut(type.ordinal());
		}
		getScene().onPanelRefresh();
	}
}

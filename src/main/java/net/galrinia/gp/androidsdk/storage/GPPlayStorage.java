/*
 * Keeps play state in a lazily created singleton: integer counters keyed by GPPlayI, string values
 * keyed by GPPlayS, message arrays, item lists and one GPItemState per item effect. Every accessor
 * is synchronized on the instance, so the compound updates in addInt, countRotate and countBonus
 * are atomic with respect to other calls on it. getSettingNow combines the stored setting, the
 * active items, the bring flag and the GPAvatar values into a setting clamped to 1..6. initIns
 * drops the instance, so the next getIns starts from zeroed counters with all item states off.
 */
package net.galrinia.gp.androidsdk.storage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.galrinia.gp.androidsdk.controller.GPAvatar;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPItemState;
import net.galrinia.gp.androidsdk.controller.GPMarqueeMessage;
import net.galrinia.gp.androidsdk.controller.GPMorningParam;
import net.galrinia.gp.androidsdk.controller.GPMyreco;
import net.galrinia.gp.androidsdk.controller.GPOuenMessage;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPGeneralEffect;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;

public class GPPlayStorage {

	private static GPPlayStorage _ins = null;
	/**
	 * The constructor fills every GPPlayI key with 0, so getInt and addInt never unbox a missing
	 * value. _playValStr has no such prefill, and getStr returns null for any key that was never
	 * set.
	 */
	private Map<GPPlayI, Integer> _playValInt = new EnumMap<>(GPPlayI.class);
	private Map<GPPlayS, String> _playValStr = new EnumMap<>(GPPlayS.class);

	/**
	 * Double-checked creation: the unlocked test skips locking once the instance exists, and the
	 * second test inside the lock stops two threads from each building one.
	 */
	public static GPPlayStorage getIns(){

		if(_ins == null){
			synchronized(GPPlayStorage.class){
				if(_ins == null){
					_ins = new GPPlayStorage();
				}
			}
		}

		return _ins;
	}

	/**
	 * Only clears the reference. Holders of the old instance keep using it, and the next getIns
	 * builds a fresh one.
	 */
	public static void initIns(){
		synchronized(GPPlayStorage.class){
			_ins = null;
		}
	}

	private GPPlayStorage(){

		// enumの情報を登録しているですよ！
		for (final GPPlayI param : GPPlayI.values()) {
			_playValInt.put(param, 0);
		}

		// All nine effect states start OFF. The setters below can replace them, including with
		// null, which getItemState then returns.
		_autoPlayState	 = new GPItemState<GPAutoPlay>(GPAutoPlay.OFF);						// オート効果状態
		_bonusCutState	 = new GPItemState<GPBonusCut>(GPBonusCut.OFF);						// ボーナスカット状態
		_reachCutState	 = new GPItemState<GPReachCut>(GPReachCut.OFF);						// リーチカット状態
		_tripleThreeState = new GPItemState<GPTripleThree>(GPTripleThree.OFF);					// ドキドキトリプル3状態
		_settingState	 = new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF);				// 設定設定状態
		_rateupState	 = new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF);				// 当選率アップ状態
		_morningState	 = new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF);				// ミーミングモーニング状態
		_emperorState	 = new GPItemState<GPEmperor>(GPEmperor.OFF);				// エンペラー状態
		_awakeningState	 = new GPItemState<GPAwakening>(GPAwakening.OFF);				// アウェイク状態
	}

	synchronized public int getInt(GPPlayI type){
		return _playValInt.get(type);
	}
	synchronized public void setInt(GPPlayI type, int val){
		_playValInt.put(type, val);
	}
	synchronized public void addInt(GPPlayI type, int val){
		// The sum wraps on int overflow, like any Java int addition.
		int work = _playValInt.get(type);
		work += val;
		_playValInt.put(type, work);
	}

	synchronized public String getStr(GPPlayS type){
		return _playValStr.get(type);
	}
	synchronized public void setStr(GPPlayS type, String val){
		_playValStr.put(type, val);
	}

	private GPMarqueeMessage _marqueeMsg[];
	synchronized public GPMarqueeMessage[] getMarqueeMsg() {
		return _marqueeMsg;
	}
	/**
	 * Each non-null message of the array being replaced is ended before the new array is stored.
	 * Passing the array already held ends its messages and keeps it; a null argument ends the old
	 * messages and leaves none.
	 */
	synchronized public void setMarqueeMsg(GPMarqueeMessage msg[]) {

		if(_marqueeMsg != null){
			for(int ii = 0 ; ii < _marqueeMsg.length; ii ++)
			{
				if(_marqueeMsg[ii] != null) _marqueeMsg[ii].end();
			}
		}
		_marqueeMsg = msg;
	}

	private GPOuenMessage _ouenMessage[];
	synchronized public GPOuenMessage[] getOuenMessage() {
		return _ouenMessage;
	}
	synchronized public void setOuenMessage(GPOuenMessage msg[]) {
		if(_ouenMessage != null){
			for(int ii = 0 ; ii < _ouenMessage.length; ii ++)
			{
				if(_ouenMessage[ii] != null) _ouenMessage[ii].end();
			}
		}
		_ouenMessage = msg;
	}

	private List<GPItem> _usingItemList = null;
	synchronized public List<GPItem> getUsingItemList() {
		return _usingItemList;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show through
	 * getUsingItemList; the other list setters here behave the same way.
	 */
	synchronized public void setUsingItemList(ArrayList<GPItem> list) {
		_usingItemList = list;
	}

	private List<GPItem> _carryItemList = null;
	synchronized public List<GPItem> getCarryItemList() {
		return _carryItemList;
	}
	synchronized public void setCarryItemList(ArrayList<GPItem> list) {
		_carryItemList = list;
	}

	// マイレコデータを格納するリスト
	private List<GPMyreco> _myrecoList = null;
	synchronized public List<GPMyreco> getMyrecoList() {
		return _myrecoList;
	}
	synchronized public void setMyrecoList(ArrayList<GPMyreco> list) {
		_myrecoList = list;
	}
	//カスタムマイレコ
	private ArrayList<Integer> _customData = null;
	synchronized public List<Integer> getCustomList() {
		return _customData;
	}
	synchronized public void setCustomList(ArrayList<Integer> list) {
		_customData = list;
	}
	/**
	 * Joins the custom values with commas and no brackets, for example [3, 0, 12] gives "3,0,12".
	 * Returns an empty string when isUseMyreco is false or the list is empty. With isUseMyreco
	 * true, setCustomList must have stored a list first, or size() throws NullPointerException.
	 */
	synchronized public String getCustomJSONData() {
		//カスタムマイレコ
		String ret = new String();
		if(GPInfoStorage.isUseMyreco){

			for(int ii = 0 ; ii < _customData.size(); ii ++)
			{
				if(ii != 0) ret += ",";
				ret += String.valueOf(_customData.get(ii));
			}
		}
		return ret;
	}


	/**
	 * Each spin adds one to the day and user rotation counters. A true bonusFlg also adds one to
	 * the bonus-rotation counters, which clearBonusRotate sets back to 0.
	 */
	synchronized public void countRotate(boolean bonusFlg){

		this.addInt(GPPlayI.DAI_DAY_ROT, 1);
		this.addInt(GPPlayI.USR_PLY_ROT, 1);

		if(bonusFlg){
			this.addInt(GPPlayI.DAI_BNS_ROT, 1);
			this.addInt(GPPlayI.USR_PLY_BNS_ROT, 1);
		}
	}

	synchronized public void countBonus(GPBonus bonus){

		// Any bonus other than REG or ART, including BIG and null, is counted as BB.
		GPPlayI pi1 = GPPlayI.DAI_DAY_BB;
		GPPlayI pi2 = GPPlayI.USR_PLY_BB;

		if(bonus == GPBonus.REG){
			pi1 = GPPlayI.DAI_DAY_RB;
			pi2 = GPPlayI.USR_PLY_RB;
		}else if(bonus == GPBonus.ART){
			pi1 = GPPlayI.DAI_DAY_AT;
			pi2 = GPPlayI.USR_PLY_AT;
		}

		this.addInt(pi1, 1);
		this.addInt(pi2, 1);

	}

	synchronized public void clearBonusRotate(){
		this.setInt(GPPlayI.DAI_BNS_ROT, 0);
		this.setInt(GPPlayI.USR_PLY_BNS_ROT, 0);
		return;
	}

	synchronized public GPMorningParam getDaiMorning(){
		String str = _playValStr.get(GPPlayS.DAI_MORNING);
		// The string is null if DAI_MORNING was never set, and it is passed to GPMorningParam as
		// it is.
		return new GPMorningParam(str);
	}

	// 設定認識
	synchronized public int getSettingNow(){
		// Builds the setting in a fixed order. It starts from the stored SETTING, then applies
		// replacements (item 1000..1005 with a positive ITEM_SETTING; bring flag 4, 5 or 8; avatar
		// setting other than 1), then additions (avatar plus, bring flag 1..3, item 1006..1009),
		// and finally clamps to 1..6. Example: SETTING 2, a using item of type 1007, bring flag 1,
		// avatar setting 1 and plus 0 give 2, then 3, then 5.
		int result = _playValInt.get(GPPlayI.SETTING);

		int itemSetting = _playValInt.get(GPPlayI.ITEM_SETTING);
		int itemtype = -1;

		// ここでアイテムによる設定変更処理(仕様不明)
		{
			
			// Reads the list through getIns(). The scan stops at the first item whose type is
			// 1000..1009, leaving itemtype at that type. If none matches, itemtype ends as the
			// type of the last non-null item, or -1.
			List<GPItem> items = GPPlayStorage.getIns().getUsingItemList();
			if(items != null){
				for(int ii = 0 ; ii < items.size(); ii ++)
				{
					boolean isClear = false;
					GPItem item = items.get(ii);
					if(item != null){
						itemtype = item.getItemType();
						
						switch(itemtype){
							case 1000:
							case 1001:
							case 1002:
							case 1003:
							case 1004:
							case 1005:
								isClear = true;
								break;
							// Types 1006..1009 replace the stored ITEM_SETTING with steps 1..4,
							// which are added near the end; types 1000..1005 keep the stored
							// value.
							case 1006:
								isClear = true;
								itemSetting = 1;
								break;
							case 1007:
								isClear = true;
								itemSetting = 2;
								break;
							case 1008:
								isClear = true;
								itemSetting = 3;
								break;
							case 1009:
								isClear = true;
								itemSetting = 4;
								break;

						}
						
					}
					if(isClear) break;
				}
			}
			
		}
		
		// Example: SETTING 3, ITEM_SETTING 4 and an item of type 1002 make the result 4 here.
		if((itemSetting)>0 && (1000 <= itemtype && itemtype <= 1005))
		{
			result = itemSetting;
		}

		// Flag 4 forces 5, flag 5 forces 6, and flag 8 forces 6 only while closeEmperor is set;
		// other values leave the result alone at this step.
		int work = _playValInt.get(GPPlayI.BRING_FLG);

		//持ち込み時に設定変更する
		switch(work)
		{
			case 4:
				result = 5;
				break;
			case 5:
				result = 6;
				break;
			case 8:
				if(GPInfoStorage.closeEmperor){
					result = 6;
				}
				break;
		}

		// An avatar setting of 1 keeps the result so far; any other value discards every earlier
		// replacement.
		int avatarSetting = GPAvatar.getIns().getSettingVal();
		if(avatarSetting != 1){
			result = avatarSetting;
		}

		//アバター設定補正
		result += GPAvatar.getIns().getSettingPlus();

		switch(work)
		{
		case 1:
			result+=1;
			break;
		case 2:
			result+=2;
			break;
		case 3:
			result+=3;
			break;
		}

		// 設定系アイテム(内部ID 1006～1009)の段階を加算する
		if(
			(1006 <= itemtype && itemtype <= 1009))
			result += itemSetting;

	    // For example, 5 plus an item step of 4 returns 6, and a result pushed below 1 by a
	    // negative avatar adjustment returns 1.
	    if(result>6){
	    	result=6;
	    }else if(result<1){
	    	result=1;
	    }

		return result;
	}

	/**
	 * Same pipeline as getSettingNow(), but it judges only the given item instead of scanning the
	 * using list. A null item leaves itemtype at -1, so no item rule applies, and types 1000..1005
	 * keep the stored ITEM_SETTING for the replacement rule.
	 */
	synchronized public int getSettingNow(GPItem item){
		int result = _playValInt.get(GPPlayI.SETTING);

		int itemSetting = _playValInt.get(GPPlayI.ITEM_SETTING);
		int itemtype = -1;

		// ここでアイテムによる設定変更処理(仕様不明)
		{
			if(item != null){

				
				itemtype = item.getItemType();
				
				switch(itemtype){
					case 1006:
						itemSetting = 1;
						break;
					case 1007:
						itemSetting = 2;
						break;
					case 1008:
						itemSetting = 3;
						break;
					case 1009:
						itemSetting = 4;
						break;
				}
				
			}
			
		}
		if((itemSetting)>0 && (1000 <= itemtype && itemtype <= 1005))
		{
			result = itemSetting;
		}

		int work = _playValInt.get(GPPlayI.BRING_FLG);

		//持ち込み時に設定変更する
		switch(work)
		{
			case 4:
				result = 5;
				break;
			case 5:
				result = 6;
				break;
			case 8:
				if(GPInfoStorage.closeEmperor){
					result = 6;
				}
				break;
		}

		int avatarSetting = GPAvatar.getIns().getSettingVal();
		if(avatarSetting != 1){
			result = avatarSetting;
		}

		//アバター設定補正
		result += GPAvatar.getIns().getSettingPlus();

		switch(work)
		{
		case 1:
			result+=1;
			break;
		case 2:
			result+=2;
			break;
		case 3:
			result+=3;
			break;
		}

		// 設定系アイテム(内部ID 1006～1009)の段階を加算する
		if(
			(1006 <= itemtype && itemtype <= 1009))
			result += itemSetting;

	    if(result>6){
	    	result=6;
	    }else if(result<1){
	    	result=1;
	    }

		return result;
	}

	synchronized public int getDaiBnsRotS(GPBonus bonus){

		// Buckets the bonus-rotation count by hundreds, capped at 10, then adds 100, 200 or 300
		// for BIG, REG or ART; any other bonus returns the bucket alone. Example: 457 rotations
		// with REG give 4 + 200 = 204, and 1500 with BIG give 10 + 100 = 110.
		int work = _playValInt.get(GPPlayI.DAI_BNS_ROT);
		work /= 100;
		if(work > 10){
			work = 10;
		}

		if(bonus == GPBonus.BIG){
			work += 100;
		}else if(bonus == GPBonus.REG){
			work += 200;
		}else if(bonus == GPBonus.ART){
			work += 300;
		}

		return work;
	}

	private long _correctionTime = 0;
	synchronized public long getCorrectionTime() {
		return _correctionTime;
	}
	synchronized public void setCorrectionTime(long time) {
		_correctionTime = time;
	}

	// オート効果状態
	private GPItemState<GPAutoPlay> _autoPlayState;
	synchronized public GPItemState<GPAutoPlay> getAutoPlayType() {
		return _autoPlayState;
	}
	synchronized public void setAutoPlayState(GPItemState<GPAutoPlay> type) {
		_autoPlayState = type;
	}

	// ボーナスカット効果状態
	private GPItemState<GPBonusCut> _bonusCutState;
	synchronized public GPItemState<GPBonusCut> getBonusCutState() {
		return _bonusCutState;
	}
	synchronized public void setBonusCutState(GPItemState<GPBonusCut> type) {
		_bonusCutState = type;
	}

	// ドキドキトリプル3状態
	private GPItemState<GPTripleThree> _tripleThreeState;
	synchronized public GPItemState<GPTripleThree> getTripleThreeState() {
		return _tripleThreeState;
	}
	synchronized public void setTripleThreeState(GPItemState<GPTripleThree> type) {
		_tripleThreeState = type;
	}

	// リーチカット効果状態
	private GPItemState<GPReachCut> _reachCutState;
	synchronized public GPItemState<GPReachCut> getReachCutState() {
		return _reachCutState;
	}
	synchronized public void setReachCutState(GPItemState<GPReachCut> type) {
		_reachCutState = type;
	}

	// 設定投入効果状態
	private GPItemState<GPGeneralEffect> _settingState;
	synchronized public GPItemState<GPGeneralEffect> getSettingState() {
		return _settingState;
	}
	synchronized public void setSettingState(GPItemState<GPGeneralEffect> type) {
		_settingState = type;
	}

	// 当選確率アップ状態
	private GPItemState<GPGeneralEffect> _rateupState;
	synchronized public GPItemState<GPGeneralEffect> getRateupState() {
		return _rateupState;
	}
	synchronized public void setRateupState(GPItemState<GPGeneralEffect> type) {
		_rateupState = type;
	}

	// ミーミングモーニング状態
	private GPItemState<GPGeneralEffect> _morningState;
	synchronized public GPItemState<GPGeneralEffect> getMorningItemState() {
		return _morningState;
	}
	synchronized public void setMorningState(GPItemState<GPGeneralEffect> type) {
		_morningState = type;
	}

	// エンペラー状態
	private GPItemState<GPEmperor> _emperorState;
	synchronized public GPItemState<GPEmperor> getEmperorState() {
		return _emperorState;
	}
	synchronized public void setEmperorState(GPItemState<GPEmperor> type) {
		_emperorState = type;
	}

	// アウェイク状態
	private GPItemState<GPAwakening> _awakeningState;
	synchronized public GPItemState<GPAwakening> getAwakeningState() {
		return _awakeningState;
	}
	synchronized public void setAwakeningState(GPItemState<GPAwakening> type) {
		_awakeningState = type;
	}

	/**
	 * Several genres share one state object. BONUS_CUT and BONUS_CUT_BRING, AUTO and AUTO_BRING,
	 * TRIPLE_THREE and TRIPLE_THREE_BRING, and EMPEROR and EMPEROR_BRING each return the same
	 * state, and any unmapped genre returns null.
	 */
	synchronized public GPItemState<?> getItemState(GPItemGenre type){
		GPItemState<?> state = null;
		switch(type){
		// 当選率アップ状態
		case RATEUP:
			state = _rateupState;
			break;
		// 設定投入効果状態
		case SETTING:
			state = _settingState;
			break;
		// ボーナスカット効果状態
		case BONUS_CUT:
		case BONUS_CUT_BRING:
			state = _bonusCutState;
			break;
		// オート効果状態
		case AUTO:
		case AUTO_BRING:
			state = _autoPlayState;
			break;
		// ドキドキトリプル3状態
		case TRIPLE_THREE:
		case TRIPLE_THREE_BRING:
			state = _tripleThreeState;
			break;
		// リーチカット効果状態
		case REACH_CUT:
			state = _reachCutState;
			break;
		// ミーミングモーニング状態
		case MORNING:
			state = _morningState;
			break;
		// エンペラー状態
		case EMPEROR:
		case EMPEROR_BRING:
			state = _emperorState;
			break;
		// アウェイク状態
		case AWAKENING:
			state = _awakeningState;
			break;

		default:

			break;
		}
		return state;
	}

	/**
	 * Tests every genre through getItemState and skips those mapped to null. Because states are
	 * shared, an active auto state adds both AUTO and AUTO_BRING to the set.
	 */
	synchronized public EnumSet<GPItemGenre> getUsingItemFlagSet(){
		EnumSet<GPItemGenre> usingSet = EnumSet.noneOf( GPItemGenre.class );

		for(GPItemGenre genre : GPItemGenre.values()){
			GPItemState<?> state = getItemState(genre);
			if(state == null) continue;

			if(state.isUsing()){
				usingSet.add(genre);
			}
		}

		return usingSet;
	}
}

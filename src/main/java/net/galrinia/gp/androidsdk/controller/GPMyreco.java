/*
 * Holds one achievement record and judges it against live play counters read from a GPController.
 * A record has up to two check slots, check1 and check2, each a code that picks a measure: bonus
 * state, bonus count, rotations, medals, game count or custom data. condition1 and condition2
 * supply the category, index or threshold for those slots. checkClear evaluates the active slots
 * and, on success, sets clear to 1 and passes title, detail, lookno and rank to
 * controller.stockData; setClear(GPController) does the same without evaluating. getClearState,
 * getNowNum and getClearNum report a percentage, a current amount and a target amount using the
 * same slot rules and sentinel values.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

public class GPMyreco {
	/**
	 * BONUS through REG_ART are values of condition1 or condition2 that select which bonus states
	 * match or which bonus counters are summed. BONUS matches any state other than GPBonus.NONE
	 * and adds all three counters; each paired value matches either of its two states and adds
	 * those two counters.
	 */
	private static final int BONUS = 1;
	private static final int BIG = 2;
	private static final int REG = 3;
	private static final int ART = 4;
	private static final int BIG_REG = 5;
	private static final int BIG_ART = 6;
	private static final int REG_ART = 7;
	
	/**
	 * 他種目アイテム利用
	 */
	private static final int ITEMUSE = 1;
	
	/**
	 * ボーナス種別
	 */
	private static final int BONUS_KIND = 101;

	/**
	 * ボーナス回数
	 */
	private static final int BONUS_NUM = 102;
	
	/**
	 * 周期
	 */
	private static final int ROUND_NUM = 103;
	
	/**
	 * 枚数
	 */
	private static final int MEDAL_NUM = 104;
	
	/**
	 * 遊技回数
	 */
	private static final int GAME_NUM = 105;
	
	/**
	 * カスタム方式
	 */
	public static final int CUSTOM = 201;
	
	/**
	 * カウント種別：1発
	 */
	public static final int KIND_ONEWAY = 1;
	
	/**
	 * カウント種別：積み増し
	 */
	public static final int KIND_ADD = 2;
	
	// 実績NO
	private int no;
	// 表示名
	private String title;
	// 詳細
	private String detail;
	// カウント種別
	private int kind;
	// チェック項目1
	private int check1;
	// チェック項目2
	private int check2;
	// 条件1
	private int condition1;
	// 条件2
	private int condition2;
	// 非表示 0:表示 1:隠し実績
	private int hidden;
	// ランク
	private String rank;
	// 報酬
	private String reward;
	// 達成数
	private int num;
	// クリア判定 1:クリア 0:未クリア
	private int clear;
	// 管理番号
	private int lookno;

	/**
	 * hidden 1 marks a hidden record and clear 1 an already cleared one; a record built with a
	 * nonzero clear is never evaluated again by checkClear.
	 */
	public GPMyreco(int no, String title, String detail, int kind, int check1, int check2, int condition1, int condition2, int hidden, String rank, String reward, int num, int clear, int lookno) {
		this.no = no;
		this.title = title;
		this.detail = detail;
		this.kind = kind;
		this.check1 = check1;
		this.check2 = check2;
		this.condition1 = condition1;
		this.condition2 = condition2;
		this.hidden = hidden;
		this.rank = rank;
		this.reward = reward;
		this.num = num;
		this.clear = clear;
		this.lookno = lookno;
	}
	
	
	/**
	 * クリアしたかどうかチェックする
	 * @param controller コントローラ
	 * @return true:クリアした false:クリアしてない
	 */
	public boolean checkClear(GPController controller){
		// すでにクリア済みのときはfalseにする
		if(clear != 0){
			// Returning early on a nonzero clear means a record reports true at most once, so
			// stockData is not fed the same record twice through this method.
			return false;
		}
		
		// Both results start false, so a slot whose code matches no case counts as failed if it is
		// active.
		boolean ret1 = false;
		boolean ret2 = false;
		
		// The first slot accepts ITEMUSE, BONUS_KIND, ROUND_NUM, MEDAL_NUM, GAME_NUM and CUSTOM,
		// and compares against condition1 except for CUSTOM.
		switch (check1) {
		case ITEMUSE:
			// 他種目アイテム利用
			if(condition1 <= controller.getCustomData(0)){
				ret1 = true;
			}
			break;
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			switch (condition1) {
			case BONUS:
				// ボーナス
				if(controller.getBonusState() != GPBonus.NONE){
					ret1 = true;
				}
				break;
			case BIG:
				// BIG
				if(controller.getBonusState() == GPBonus.BIG){
					ret1 = true;
				}
				break;
			case REG:
				// REG
				if(controller.getBonusState() == GPBonus.REG){
					ret1 = true;
				}
				break;
			case ART:
				// ART
				if(controller.getBonusState() == GPBonus.ART){
					ret1 = true;
				}
				break;
			case BIG_REG:
				// BIG・REG
				if(controller.getBonusState() == GPBonus.BIG || controller.getBonusState() == GPBonus.REG){
					ret1 = true;
				}
				break;
			case BIG_ART:
				// BIG・ART
				if(controller.getBonusState() == GPBonus.BIG || controller.getBonusState() == GPBonus.ART){
					ret1 = true;
				}
				break;
			case REG_ART:
				// REG・ART
				if(controller.getBonusState() == GPBonus.REG || controller.getBonusState() == GPBonus.ART){
					ret1 = true;
				}
				break;
			default:
				break;
			}
			break;
		case ROUND_NUM:
			// 周期
			int round = controller.getUserTotalRot();
			// With KIND_ADD the summed counter is added to the total: total 120 plus sum 80 gives
			// 200, which meets a condition1 of 200, while KIND_ONEWAY compares 120 alone and
			// fails.
			if(kind == GPMyreco.KIND_ADD){
				round += controller.getUserSumRot();
			}
			if(condition1 <= round){
				ret1 = true;
			}
			break;
		case MEDAL_NUM:
			// 枚数
			int medal = controller.getTotalMedal();
			if(kind == GPMyreco.KIND_ADD){
				medal += controller.getUserSumCoin();
			}
			if(condition1 <= medal){
				ret1 = true;
			}
			break;
			
		case GAME_NUM:
			// 遊技回数
			if(condition1 >= controller.getUserTotalRot()){
				ret1 = true;
			}
			break;
		case CUSTOM:
			// カスタム方式（条件1・条件2の両方を使うため両方成立とする）
			if(condition2 <= controller.getCustomData(condition1)){
				ret1 = true;
				ret2 = true;
			}
			break;
		default:
			break;
		}
		
		// The second slot accepts BONUS_KIND, BONUS_NUM, ROUND_NUM, MEDAL_NUM and GAME_NUM, and
		// compares against condition2. An unmatched code leaves ret2 as it is.
		switch (check2) {
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			switch (condition2) {
			case BONUS:
				// ボーナス
				if(controller.getBonusState() != GPBonus.NONE){
					ret2 = true;
				}
				break;
			case BIG:
				// BIG
				if(controller.getBonusState() == GPBonus.BIG){
					ret2 = true;
				}
				break;
			case REG:
				// REG
				if(controller.getBonusState() == GPBonus.REG){
					ret2 = true;
				}
				break;
			case ART:
				// ART
				if(controller.getBonusState() == GPBonus.ART){
					ret2 = true;
				}
				break;
			case BIG_REG:
				// BIG・REG
				if(controller.getBonusState() == GPBonus.BIG || controller.getBonusState() == GPBonus.REG){
					ret2 = true;
				}
				break;
			case BIG_ART:
				// BIG・ART
				if(controller.getBonusState() == GPBonus.BIG || controller.getBonusState() == GPBonus.ART){
					ret2 = true;
				}
				break;
			case REG_ART:
				// REG・ART
				if(controller.getBonusState() == GPBonus.REG || controller.getBonusState() == GPBonus.ART){
					ret2 = true;
				}
				break;
			default:
				break;
			}
			break;
		case BONUS_NUM:
			// ボーナス回数
			int bonus = 0;
			// BONUS_NUM takes its bonus category from condition1 and its required count from
			// condition2. With condition1 BIG, condition2 10, a BIG total of 7 and a KIND_ADD sum
			// of 3, bonus reaches 10 and passes. An unmatched condition1 leaves bonus at 0, so
			// only condition2 <= 0 passes.
			switch (condition1) {
			case BONUS:
				// ボーナス
				bonus = controller.getUserTotalBigNum() + controller.getUserTotalRegNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					// 積み増し
					bonus += (controller.getUserSumBigNum() + controller.getUserSumRegNum() + controller.getUserSumExNum());
				}
				break;
			case BIG:
				// BIG
				bonus = controller.getUserTotalBigNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += controller.getUserSumBigNum();
				}
				break;
			case REG:
				// REG
				bonus = controller.getUserTotalRegNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += controller.getUserSumRegNum();
				}
				break;
			case ART:
				// ART
				bonus = controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += controller.getUserSumExNum();
				}
				break;
			case BIG_REG:
				// BIG・REG
				bonus = controller.getUserTotalBigNum() + controller.getUserTotalRegNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += (controller.getUserSumBigNum() + controller.getUserSumRegNum());
				}
				break;
			case BIG_ART:
				// BIG・ART
				bonus = controller.getUserTotalBigNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += (controller.getUserSumBigNum() + controller.getUserSumExNum());
				}
				break;
			case REG_ART:
				// REG・ART
				bonus = controller.getUserTotalRegNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += (controller.getUserSumRegNum() + controller.getUserSumExNum());
				}
				break;
			default:
				break;
			}
			if(condition2 <= bonus){
				ret2 = true;
			}
			break;
		case ROUND_NUM:
			// 周期
			int round = controller.getUserTotalRot();
			if(kind == GPMyreco.KIND_ADD){
				round += controller.getUserSumRot();
			}
			if(condition2 <= round){
				ret2 = true;
			}
			break;
		case MEDAL_NUM:
			// 枚数
			int medal = controller.getTotalMedal();
			if(kind == GPMyreco.KIND_ADD){
				medal += controller.getUserSumCoin();
			}
			if(condition2 <= medal){
				ret2 = true;
			}
			break;
			
		case GAME_NUM:
			// 遊技回数
			if(condition2 >= controller.getUserTotalRot()){
				ret2 = true;
			}
			break;
		}
		
		boolean isClear = true;
		// A slot is active when its code is positive; unknown positive codes still count and block
		// the result. Two active slots must both pass, one active slot decides alone, and no
		// active slot never clears.
		if(this.check1 > 0 && check2 > 0){
			isClear = ret1 & ret2;
		}else{
			if(this.check1 > 0){
				isClear = ret1;
			}else{
				if(check2 > 0){
					isClear = ret2;
				}else{
					isClear = false;
				}
			}
		}
		
		// 判定結果がtrueのときはクリアを登録する
		if(isClear){
			// Setting clear before reporting makes later checkClear and setClear calls return
			// early for this record.
			clear = 1;
			controller.stockData(this.title, this.detail, this.lookno, this.rank);
		}
		return isClear;
		
	}
	
	/**
	 * Forces the record to cleared without evaluating any slot, with the same once-only report to
	 * stockData as checkClear.
	 */
	public void setClear(GPController controller){
		// すでにクリア済みのときは何もしない
		if(clear != 0){
			return;
		}
		this.clear = 1;
		controller.stockData(this.title, this.detail, this.lookno, this.rank);
	}
	
	/**
	 * クリア度合いパーセンテージを取得する
	 * @param controller コントローラ
	 * @return クリア度合い
	 */
	public int getClearState(GPController controller){
		// クリア済み
		if(this.clear != 0){
			// A cleared record reports 100 whatever the counters now show.
			return 100;
		}
		// Besides ratios, the slots use -1 for a bonus-kind slot, which has no measurable
		// progress, and -2 for a game-count slot. An unmatched or zero code leaves 0.
		float ret1 = 0;
		float ret2 = 0;
		
		switch (check1) {
		case ITEMUSE:
			// ITEMUSE
			ret1 = controller.getCustomData(0) / (float)condition1;
			break;
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			ret1 = -1;
			break;
		case ROUND_NUM:
			// 周期
			int round = controller.getUserTotalRot();
			if(kind == GPMyreco.KIND_ADD){
				round += controller.getUserSumRot();
			}
			ret1 = round / (float)condition1;
			break;
		case MEDAL_NUM:
			// 枚数
			int medal = controller.getTotalMedal();
			if(kind == GPMyreco.KIND_ADD){
				medal += controller.getUserSumCoin();
			}
			ret1 = medal / (float)condition1;
			break;
			
		case GAME_NUM:
			// 遊技回数
			ret1 = -2;
			break;
		case CUSTOM:
			// カスタム方式
			ret1 = controller.getCustomData(condition1) / (float)condition2;
			break;
		}
		
		switch (check2) {
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			ret2 = -1;
			break;
		case BONUS_NUM:
			// ボーナス回数
			int bonus = 0;
			// As in checkClear, the bonus category comes from condition1 and the target count from
			// condition2.
			switch (this.condition1) {
			case BONUS:
				// ボーナス
				bonus = controller.getUserTotalBigNum() + controller.getUserTotalRegNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					// 積み増し
					bonus += (controller.getUserSumBigNum() + controller.getUserSumRegNum() + controller.getUserSumExNum());
				}
				break;
			case BIG:
				// BIG
				bonus = controller.getUserTotalBigNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += controller.getUserSumBigNum();
				}
				break;
			case REG:
				// REG
				bonus = controller.getUserTotalRegNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += controller.getUserSumRegNum();
				}
				break;
			case ART:
				// ART
				bonus = controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += controller.getUserSumExNum();
				}
				break;
			case BIG_REG:
				// BIG・REG
				bonus = controller.getUserTotalBigNum() + controller.getUserTotalRegNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += (controller.getUserSumBigNum() + controller.getUserSumRegNum());
				}
				break;
			case BIG_ART:
				// BIG・ART
				bonus = controller.getUserTotalBigNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += (controller.getUserSumBigNum() + controller.getUserSumExNum());
				}
				break;
			case REG_ART:
				// REG・ART
				bonus = controller.getUserTotalRegNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					bonus += (controller.getUserSumRegNum() + controller.getUserSumExNum());
				}
				break;
			default:
				break;
			}
			ret2 = bonus / (float)condition2;
			break;
		case ROUND_NUM:
			// 周期
			int round = controller.getUserTotalRot();
			if(kind == GPMyreco.KIND_ADD){
				round += controller.getUserSumRot();
			}
			ret2 = round / (float)condition2;
			break;
		case MEDAL_NUM:
			// 枚数
			int medal = controller.getTotalMedal();
			if(kind == GPMyreco.KIND_ADD){
				medal += controller.getUserSumCoin();
			}
			ret2 = medal / (float)condition2;
			break;
			
		case GAME_NUM:
			// 遊技回数
			ret2 = -2;
			break;
		}
		
		// A -2 on either side leaves 0. Two active measurable slots are averaged: 50/200 = 0.25
		// and 300/1000 = 0.3 give 0.275, which truncates to 27. The result is not capped, so 150
		// of 100 gives 150. When the fallback lands on a -1 side, the result is -100.
		float ret = 0;
		if(ret1 != -2 && ret2 != -2){
			if(this.check1 > 0 && check2 > 0 && ret1 > -1 && ret2 > -1){
				ret = (ret1 + ret2) / 2.0f;
			}else{
				if(this.check1 > 0 && ret1 != -1){
					ret = ret1;
				}else{
					if(check2 > 0){
						ret = ret2;
					}
				}
			}
		}
		// 割合をパーセントに変換する
		return (int) (ret * 100);
	}
	
	
	/**
	 * 現在の達成数量を取得する
	 * @param controller コントローラ
	 * @return 現在の達成数量
	 */
	public int getNowNum(GPController controller){
		// Returns raw counts rather than ratios, with the same -1 and -2 markers and the same slot
		// combination as getClearState.
		int ret1 = 0;
		int ret2 = 0;
		
		switch (check1) {
		case ITEMUSE:
			// ITEMUSE
			ret1 = controller.getCustomData(0);
			break;
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			ret1 = -1;
			break;
		case ROUND_NUM:
			// 周期
			ret1 = controller.getUserTotalRot();
			if(kind == GPMyreco.KIND_ADD){
				ret1 += controller.getUserSumRot();
			}
			break;
		case MEDAL_NUM:
			// 枚数
			ret1 = controller.getTotalMedal();
			if(kind == GPMyreco.KIND_ADD){
				ret1 += controller.getUserSumCoin();
			}
			break;
			
		case GAME_NUM:
			// 遊技回数
			ret1 = -2;
			break;
		case CUSTOM:
			// カスタム方式
			ret1 = controller.getCustomData(condition1);
			break;
		}
		
		switch (check2) {
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			ret2 = -1;
			break;
		case BONUS_NUM:
			// ボーナス回数
			switch (this.condition1) {
			case BONUS:
				// ボーナス
				ret2 = controller.getUserTotalBigNum() + controller.getUserTotalRegNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					// 積み増し
					ret2 += (controller.getUserSumBigNum() + controller.getUserSumRegNum() + controller.getUserSumExNum());
				}
				break;
			case BIG:
				// BIG
				ret2 = controller.getUserTotalBigNum();
				if(kind == GPMyreco.KIND_ADD){
					ret2 += controller.getUserSumBigNum();
				}
				break;
			case REG:
				// REG
				ret2 = controller.getUserTotalRegNum();
				if(kind == GPMyreco.KIND_ADD){
					ret2 += controller.getUserSumRegNum();
				}
				break;
			case ART:
				// ART
				ret2 = controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					ret2 += controller.getUserSumExNum();
				}
				break;
			case BIG_REG:
				// BIG・REG
				ret2 = controller.getUserTotalBigNum() + controller.getUserTotalRegNum();
				if(kind == GPMyreco.KIND_ADD){
					ret2 += (controller.getUserSumBigNum() + controller.getUserSumRegNum());
				}
				break;
			case BIG_ART:
				// BIG・ART
				ret2 = controller.getUserTotalBigNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					ret2 += (controller.getUserSumBigNum() + controller.getUserSumExNum());
				}
				break;
			case REG_ART:
				// REG・ART
				ret2 = controller.getUserTotalRegNum() + controller.getUserTotalExNum();
				if(kind == GPMyreco.KIND_ADD){
					ret2 += (controller.getUserSumRegNum() + controller.getUserSumExNum());
				}
				break;
			default:
				// An unmatched category reports 0 instead of keeping a stale value.
				ret2 = 0;
				break;
			}
			break;
		case ROUND_NUM:
			// 周期
			ret2 = controller.getUserTotalRot();
			if(kind == GPMyreco.KIND_ADD){
				ret2 += controller.getUserSumRot();
			}
			break;
		case MEDAL_NUM:
			// 枚数
			ret2 = controller.getTotalMedal();
			if(kind == GPMyreco.KIND_ADD){
				ret2 += controller.getUserSumCoin();
			}
			break;
			
		case GAME_NUM:
			// 遊技回数
			ret2 = -2;
			break;
		}
		
		int ret = 0;
		if(ret1 != -2 && ret2 != -2){
			if(this.check1 > 0 && check2 > 0 && ret1 > -1 && ret2 > -1){
				// Integer averaging truncates: 3 and 4 give 3.
				ret = (ret1 + ret2) / 2;
			}else{
				if(this.check1 > 0 && ret1 != -1){
					ret = ret1;
				}else{
					if(check2 > 0){
						ret = ret2;
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * クリア数量を取得する
	 * @param controller コントローラ
	 * @return クリア数量
	 */
	public int getClearNum(GPController controller){
		// Returns the target amounts that pair with getNowNum, taken straight from the conditions,
		// with the same markers and combination.
		int ret1 = 0;
		int ret2 = 0;
		
		switch (check1) {
		case ITEMUSE:
			// ITEMUSE
			ret1 = condition1;
			break;
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			ret1 = -1;
			break;
		case ROUND_NUM:
			// 周期
			ret1 = condition1;
			break;
		case MEDAL_NUM:
			// 枚数
			ret1 = condition1;
			break;
			
		case GAME_NUM:
			// 遊技回数
			ret1 = -2;
			break;
		case CUSTOM:
			// カスタム方式
			ret1 = condition2;
			break;
		}
		
		switch (check2) {
		case BONUS_KIND:
			// ボーナス種別ごとで判定
			ret2 = -1;
			break;
		case BONUS_NUM:
			// ボーナス回数
			ret2 = condition2;
			break;
		case ROUND_NUM:
			// 周期
			ret2 = condition2;
			break;
		case MEDAL_NUM:
			// 枚数
			ret2 = condition2;
			break;
			
		case GAME_NUM:
			// 遊技回数
			ret2 = -2;
			break;
		}
		
		int ret = 0;
		// This is the same combination rule used by getNowNum, so the current and target values
		// come from the same slot for a given record.
		if(ret1 != -2 && ret2 != -2){
			if(this.check1 > 0 && check2 > 0 && ret1 > -1 && ret2 > -1){
				ret = (ret1 + ret2) / 2;
			}else{
				if(this.check1 > 0 && ret1 != -1){
					ret = ret1;
				}else{
					if(check2 > 0){
						ret = ret2;
					}
				}
			}
		}
		return ret;
	}

	public int getNo() {
		return no;
	}


	public void setNo(int no) {
		this.no = no;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getDetail() {
		return detail;
	}


	public void setDetail(String detail) {
		this.detail = detail;
	}


	public int getCheck1() {
		return check1;
	}


	public void setCheck1(int check1) {
		this.check1 = check1;
	}


	public int getCheck2() {
		return check2;
	}


	public void setCheck2(int check2) {
		this.check2 = check2;
	}


	public int getCondition1() {
		return condition1;
	}

	public int getCondition2() {
		return condition2;
	}


	public boolean isHidden() {
		// Only the value 1 counts as hidden; any other value is shown.
		return hidden == 1;
	}


	public void setHidden(int hidden) {
		this.hidden = hidden;
	}


	public String getRank() {
		return rank;
	}


	public void setRank(String rank) {
		this.rank = rank;
	}


	public String getReward() {
		return reward;
	}


	public void setReward(String reward) {
		this.reward = reward;
	}


	public int getNum() {
		// The check methods in this class never read num; it changes only through setNum and
		// addNum.
		return num;
	}


	public void setNum(int num) {
		this.num = num;
	}

	public void addNum() {
		// Increments by one with no upper bound or clear check.
		this.num++;
	}


	public boolean isClear() {
		// Only 1 counts as cleared here, while checkClear and setClear(GPController) treat any
		// nonzero value as done. A value such as 2 would report not cleared yet block evaluation.
		return clear == 1;
	}


	public void setClear(int clear) {
		// Changes only the flag and does not call stockData. Setting 0 makes the record eligible
		// for checkClear again.
		this.clear = clear;
	}


	public int getLookNo() {
		return lookno;
	}


	public void setLookNo(int lookno) {
		this.lookno = lookno;
	}
	
}

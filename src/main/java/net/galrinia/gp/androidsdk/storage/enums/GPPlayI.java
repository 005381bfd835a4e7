/*
 * Keys of the kind GPPlayStorage.getInt takes, grouped as today's machine counts, between-bonus,
 * this session and running totals.
 */
package net.galrinia.gp.androidsdk.storage.enums;

public enum GPPlayI {
	SETTING,//設定
	ITEM_SETTING,
	BRING_FLG,//持ち込み
	MEDAL,//所持枚数
	IN_NUM,
	OUT_NUM,
	DAI_DAY_ROT,//台の本日
	DAI_DAY_BB,
	DAI_DAY_RB,
	DAI_DAY_AT,
	DAI_BNS_ROT,//ボーナス間
	USR_PLY_ROT,//今回の遊技
	USR_PLY_BB,
	USR_PLY_RB,
	USR_PLY_AT,
	USR_PLY_BNS_ROT,
	USR_SUM_ROT,//ホールからの累計
	USR_SUM_COIN,
	USR_SUM_BB,
	USR_SUM_RB,
	USR_SUM_AT;
}

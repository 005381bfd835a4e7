/*
 * Lists item genre constants, several paired with a _BRING variant, plus UNKNOWN.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPItemGenre {
	SETTING,//設定変更
	BONUS_CUT,
	BONUS_CUT_BRING,
	AUTO,
	AUTO_BRING,
	TRIPLE_THREE,
	TRIPLE_THREE_BRING,
	REACH_CUT,//リーチカット
	RATEUP,
	MORNING,
	EMPEROR,
	EMPEROR_BRING,
	AWAKENING, //覚醒
	UNKNOWN;
}

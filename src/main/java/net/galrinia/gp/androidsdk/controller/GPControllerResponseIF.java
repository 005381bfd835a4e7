/*
 * Lets GPController ask the activity whether play is running and which bonus is active.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * シミュレータの状態を返すインタフェース
 */
public interface GPControllerResponseIF {
	public boolean isGPPlaying();

	public GPBonus getGPBonusState();
}

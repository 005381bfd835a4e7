/*
 * Bonus kinds, with NONE meaning no bonus. Ordinals are stored in the bonus history.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPBonus {
	NONE,
	BIG,
	REG,
	ART;
}

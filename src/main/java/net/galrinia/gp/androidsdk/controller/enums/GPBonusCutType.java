/*
 * Ordinals are sent to the engine and read from saved settings, so reordering changes their
 * meaning.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPBonusCutType {
	ON,
	OFF,
	SUPERFAST,
	HIGHSPEED;
}

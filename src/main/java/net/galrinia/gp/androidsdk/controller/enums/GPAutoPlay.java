/*
 * Auto play state. isUsing in GPItemState reads OFF as inactive.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPAutoPlay {
	OFF,
	ON;
}

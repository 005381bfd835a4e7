/*
 * Two constants, BUTTON3 and ONOFF, in this fixed order.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPBonusCutView {
	BUTTON3,
	ONOFF;
}

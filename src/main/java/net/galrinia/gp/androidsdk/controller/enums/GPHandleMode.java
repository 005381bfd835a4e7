/*
 * Two constants, GAUGE and MEMORY, in this fixed order.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPHandleMode {
	GAUGE,
	MEMORY;
}

/*
 * Has only the constant OFF, so a non-null value is always OFF.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPAwakening {
	OFF;
}

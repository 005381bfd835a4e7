/*
 * Six constants, one for each ordering of the letters L, C and R.
 */
package net.galrinia.gp.androidsdk.controller.enums;

public enum GPReelStopOrder {
	LCR,
	LRC,
	CLR,
	CRL,
	RLC,
	RCL;
}

/*
 * Two constants, a news message and DAI_MORNING, kept apart from GPPlayI.
 */
package net.galrinia.gp.androidsdk.storage.enums;

public enum GPPlayS {
	NEWS_MSG,//お知らせ
	DAI_MORNING;
}

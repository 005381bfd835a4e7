/*
 * Message object whose end method does nothing.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * 流れるメッセージ（表示を終えるだけ）
 */
public class GPMarqueeMessage {
	public void end() {
	}
}

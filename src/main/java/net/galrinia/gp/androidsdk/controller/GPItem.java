/*
 * Item holding only an integer type, built from the launch Intent's item array.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * アイテム（種別のみ）
 */
public class GPItem {
	private int _type;

	public GPItem(int type) {
		_type = type;
	}

	public int getItemType() {
		return _type;
	}
}

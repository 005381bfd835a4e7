/*
 * Wraps a state value. isUsing treats any value whose text is "OFF" as inactive.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * アイテム効果の状態
 */
public class GPItemState<T> {
	private T _state;

	public GPItemState(T state) {
		_state = state;
	}

	// 効果中か（OFF以外）
	public boolean isUsing() {
		// String.valueOf makes a null state read as "null", so isUsing returns true for it.
		return !"OFF".equals(String.valueOf(_state));
	}
}

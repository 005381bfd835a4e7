/*
 * Holds a handle strength level and reports it as a step or as a fraction.
 */
package net.galrinia.gp.androidsdk.material;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * パチハン（ハンドルの強さ）
 */
public class GPPachiHandle {
	// 強さの段階 0～5（操作されていない間は0）
	private int _level = 0;

	public GPPachiHandle(GPActivity act) {
	}

	/**
	 * @return 強さの段階 0～5
	 */
	public int getPowerLevel() {
		return _level;
	}

	/**
	 * @return 強さ 0～1
	 */
	public float getPower() {
		// Uses float division: level 3 gives 0.6, where integer division would give 0.
		return _level / 5.0f;
	}
}

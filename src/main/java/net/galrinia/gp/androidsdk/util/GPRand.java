/*
 * 48-bit linear congruential generator using the multiplier and addend of java.util.Random,
 * keeping a saved seed apart from the running state.
 */
package net.galrinia.gp.androidsdk.util;

/**
 * シード値を保存・復帰できる乱数（48bit線形合同法）
 */
public class GPRand {
	private static final long MULT = 0x5DEECE66DL;
	private static final long MASK = (1L << 48) - 1;

	// 保存用のシード
	private long _seed;
	// 現在の状態
	private long _now;

	public void newSeed(long seed) {
		loadSeed(seed & MASK);
	}

	public void loadSeed(long seed) {
		_seed = seed;
		_now = seed;
	}

	public int nextInt() {
		_now = (_now * MULT + 0xBL) & MASK;
		// Returns the top 32 of the 48 bits; from state 0 the next state is 11, giving 0.
		return (int)(_now >>> 16);
	}

	public long getNowSeed() {
		return _now;
	}

	public long getSeed() {
		return _seed;
	}

	public void setLastSeed(long seed) {
		_seed = seed;
	}
}

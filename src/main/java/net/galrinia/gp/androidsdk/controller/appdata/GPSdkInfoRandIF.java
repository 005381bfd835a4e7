/*
 * Lets a caller fetch a GPRand by integer index.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import net.galrinia.gp.androidsdk.util.GPRand;

/**
 * 乱数をインデックスで返すインタフェース
 */
public interface GPSdkInfoRandIF {
	public GPRand getRand(int index);
}

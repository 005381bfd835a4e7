/*
 * Loads the panel bitmaps into one static array, by resource id in a fixed order, so the index
 * constants select images directly. bitmaps stays null until load is called.
 */
package net.galrinia.gp.androidsdk.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.galrinia.gp.androidsdk.R;

/**
 * パネル描画用の画像
 */
public class GPResStorage {

	// 数字 0～9（num0 + 数字）
	static public final int num0 = 0;
	// 0埋めの空白
	static public final int blank = 10;
	// ランプ
	static public final int lamp = 11;
	// メニューアイコン
	static public final int icon_menu = 12;
	// ボーナスカットパネル：ボタンは base が選択中、base + 2 が未選択
	static public final int bnscutpanel_bg = 13;
	/**
	 * Bonus-cut buttons pair as on=14 with unselected 16, off=15 with 17, super=18 with 20 and
	 * high=19 with 21, matching the resIds order.
	 */
	static public final int bnscutpanel_on = 14;
	static public final int bnscutpanel_off = 15;
	static public final int bnscutpanel_super = 18;
	static public final int bnscutpanel_high = 19;

	// ボーナスカットパネル背景の位置 {x, y}（コントロールパネルの設計座標）
	static public int[] bnscutpnlp_bg = { 17, 0 };

	/**
	 * A digit d is bitmaps[num0 + d]; for example 7 is index 7.
	 */
	static public Bitmap[] bitmaps = null;

	// 上の番号の順に並べる
	private static final int[] resIds = {
		R.drawable.gpsdk_res_num0, R.drawable.gpsdk_res_num1, R.drawable.gpsdk_res_num2,
		R.drawable.gpsdk_res_num3, R.drawable.gpsdk_res_num4, R.drawable.gpsdk_res_num5,
		R.drawable.gpsdk_res_num6, R.drawable.gpsdk_res_num7, R.drawable.gpsdk_res_num8,
		R.drawable.gpsdk_res_num9,
		R.drawable.gpsdk_res_blank,
		R.drawable.gpsdk_res_lamp,
		R.drawable.gpsdk_res_menu,
		R.drawable.gpsdk_res_bnscut_bg,
		R.drawable.gpsdk_res_bnscut_on_sel, R.drawable.gpsdk_res_bnscut_off_sel,
		R.drawable.gpsdk_res_bnscut_on_unsel, R.drawable.gpsdk_res_bnscut_off_unsel,
		R.drawable.gpsdk_res_bnscut_super_sel, R.drawable.gpsdk_res_bnscut_high_sel,
		R.drawable.gpsdk_res_bnscut_super_unsel, R.drawable.gpsdk_res_bnscut_high_unsel,
	};

	static public void load(Context context) {
		// 設計座標どおりに描くため、画面密度による拡大はしない
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		bitmaps = new Bitmap[resIds.length];
		// Decoding follows resIds order, so inserting an id shifts every later index, and the
		// constants must move with it.
		for (int ii = 0; ii < resIds.length; ii++) {
			bitmaps[ii] = BitmapFactory.decodeResource(context.getResources(), resIds[ii], opt);
		}
	}
}

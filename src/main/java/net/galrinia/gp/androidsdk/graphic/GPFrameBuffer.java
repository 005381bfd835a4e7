package net.galrinia.gp.androidsdk.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPFrameBuffer {

	private BitmapDrawable 	drawable = null;
	private Bitmap          _bitmap;
	private Canvas          _canvas;
	private View            _view;

	private int _width, _height;

	public GPFrameBuffer(View view, int width, int height) {
		_view   = view;
				
		_width  = width;
		_height = height;

		// ARGB_4444 stores 16 bits per pixel, half the memory of ARGB_8888, at the cost of colour
		// depth.
		_bitmap= Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_4444);
		_canvas= new Canvas(_bitmap);
	}
	
	/**
	 * @return canvas
	 */
	public Canvas canvas() {
		return _canvas;
	}

	/**
	 * @return bitmap
	 */
	public Bitmap bitmap() {
		return _bitmap;
	}

	/**
	 * 各種リソースの後処理
	 */
	public void onFree() {
		LogUtil.d("onFree", "GPFrameBuffer");

		if (drawable != null) {
			drawable = null;
		}

		// After onFree the canvas and bitmap are null, so no drawing call or draw() may follow it.
		if (_canvas != null) {
			_canvas = null;
		}

		if (_bitmap != null) {
			_bitmap.recycle();
			_bitmap = null;
		}
	}

	/**
	 * _canvasに数字データを描画する
	 *
	 * @param buf フレームバッファ
	 * @param pt 所有のペイント
	 * @param bitmap ビットマップデータ(0～9の連番を想定する)
	 * @param offset 切り替えたいビットマップの0番目のIndex
	 * @param blankBitmap 0埋めの空白画像設定する場合に渡す
	 * @param nnn 表示したい整数値
	 * @param pt_ins 座標(x,y)
	 * @param digit 表示する桁数
	 * @param numWidth １つのbitmapの幅
	 */
	public void drawNum(GPFrameBuffer buf, Paint pt, Bitmap bitmap[], int offset,
						Bitmap blankBitmap, int nnn, int[] pt_ins, int digit, int numWidth) {
		// buf is ignored; drawing always goes to this buffer's own canvas.
		drawNum(pt, bitmap, offset, blankBitmap, nnn, pt_ins, digit, numWidth);
	}

	public void drawNum(Paint pt, Bitmap bitmap[], int offset,
	                    Bitmap blankBitmap, int nnn, int[] pt_ins, int digit, int numWidth)
	{
	    int dx= pt_ins[0];
	    int dy= pt_ins[1];
	    int mm= digit;
	    int dn;

	    // Negative values are drawn as 0.
	    if (nnn < 0) { nnn = 0; }

        int max= 1;
        int disit = digit-1;
        while(disit-- > 0) {
        	max *= 10;
        }

        // This resets max only if the multiplication wrapped negative. A large digit count can
        // still wrap to a positive value.
        if(max < 0) max = 1;
	    int len= String.valueOf(nnn).length();
	    // Draws exactly digit cells. Example: nnn=42, digit=4 gives blank, blank, 4, 2. Wider
	    // values keep the low digits: nnn=12345, digit=3 gives 3, 4, 5.
	    do {
	        dn= (nnn / max) % 10;

	        Bitmap  mapIns= ((dn == 0) && (mm > len) ? blankBitmap : bitmap[ offset + dn]);
	        if (mapIns != null) {
	            _canvas.drawBitmap(mapIns, dx, dy, pt);
	        }

	        max/= 10;
	        // Each cell advances by numWidth, even when the cell was blank or its image was null.
	        dx+= numWidth;
	    } while(--mm > 0);
	}

	/**
	 * 数値表示（0を前に詰める処理なし）
	 * 純粋に描画した数字の幅だけ座標を移動する
	 *
	 * @param pt ペイントデータ
	 * @param bitmap ビットマップデータ配列
	 * @param offset オフセット
	 * @param nnn 表示したい数値
	 * @param pt_ins 座標(x,y)
	 * @param numWidth 各数字画像の幅
	 */
	public void drawNum2(Paint pt, Bitmap bitmap[], int offset, int nnn, int[] pt_ins, int numWidth)
	{
		int dx= pt_ins[0];
		int dy= pt_ins[1];
		if (nnn < 0) {
			nnn = 0;
		}

		int len = String.valueOf(nnn).length();
		int max = 1;
		int digit = len-1;
		while(digit-- > 0) {
			max *= 10;
		}
		if(max < 0) max = 1;
		// Draws exactly as many digits as the value has, with no padding. Example: 507 gives 5, 0,
		// 7 across 3 × numWidth. pt_ins itself is not updated.
		do {
			int dn = (nnn / max) % 10;

			Bitmap mapIns = (bitmap[ offset + dn]);
			if (mapIns != null) {
				_canvas.drawBitmap(mapIns, dx, dy, pt);
			}
			max /= 10;
			dx += numWidth;
		} while(--len > 0);
	}

	/**
	 * 背景色で塗りつぶしてから数字を canvasに描写する.
	 * @param pt 所有のペイント
	 * @param bitmap ビットマップデータ(0～9の連番を想定する)
	 * @param offset 切り替えたいビットマップの0番目のIndex
	 * @param blankBmp 0埋めの空白画像設定する場合に渡す
	 * @param target 表示したい整数値
	 * @param pt_ins 座標(x,y)
	 * @param digitNum 表示したい桁数
	 * @param numWidth １つのbitmapの幅
	 * @param infoBgBitmapId 数字の背景を塗りつぶす色
	 */
	public void drawNum(
			Paint pt, Bitmap bitmap[], int offset, Bitmap blankBmp, int target,
			int[] pt_ins, int digitNum, int numWidth, int infoBgBitmapId)
	{
		int dx= pt_ins[0];
		int dy= pt_ins[1];
		int mm= digitNum;
		int dn;

		if (target < 0) {
			target = 0;
		}

		int max	= 1;
		int disit = digitNum-1;
		while(disit-- > 0) {
			max *= 10;
		}
		if(max < 0) max = 1;
		int len= String.valueOf(target).length();

		do {
			dn= (target / max) % 10;
			Bitmap  mapIns= (((dn == 0) && (mm > len)) ? blankBmp : bitmap[ offset + dn]);
			if (mapIns != null) {
				// The background rect is numWidth wide and as tall as bitmap[offset]. It is filled
				// only when that image exists.
				if(bitmap[offset] != null) {
					int w = numWidth;
					int h = bitmap[offset].getHeight();
					// This leaves infoBgBitmapId as the colour of the caller's Paint after return.
					pt.setColor(infoBgBitmapId);
					_canvas.drawRect(dx, dy, (dx + w), (dy + h),pt);
				}
				_canvas.drawBitmap(mapIns, dx, dy, pt);//必ず１番最後に画像を描画すること!!
			}
 			max/= 10;
			dx+= numWidth;
		} while(--mm > 0);
	}

	/**
	 * スクリーン座標を考慮したバッファ転送
	 * scale conv.
	 * @param canvas
	 * @param scaleW 横方向の拡大率
	 * @param scaleH 縦方向の拡大率
	 */
	public void draw(Canvas canvas, float scaleW, float scaleH) {
		int saveCnt = canvas.getSaveCount();
		canvas.save();

		// CLEAR wipes the whole target, so no earlier frame shows through the buffer's transparent
		// pixels.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);//掃除。過去のcanvasを削除する

		Matrix mat = new Matrix();
		mat.postScale(scaleW,scaleH);

		if (drawable != null) {
			drawable = null;
		}
		// Bounds stay at the buffer's own size and the matrix scales them. Example: 720 wide with
		// scaleW 1.5 covers 1080 px.
		drawable = new BitmapDrawable(_view.getResources(), _bitmap);
		drawable.setBounds(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

		canvas.concat(mat);
		drawable.draw(canvas);

		// Restoring to the saved count undoes the scale, leaving the caller's canvas as it was.
		canvas.restoreToCount(saveCnt);
	}
}

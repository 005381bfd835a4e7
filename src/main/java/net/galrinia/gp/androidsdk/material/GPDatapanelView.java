/*
 * Draws the top data panel. panelUpDate copies the total spin count, the BIG and REG counts and
 * the games since the last bonus from the controller and play storage into fields, picks the lamp
 * state, then invalidates. onDraw renders labels, digit bitmaps and the lamp into an offscreen
 * buffer at the fixed 750x100 design size, then draws that buffer scaled to the view's width.
 * onFree releases the buffer, so it must follow the last draw.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;

/**
 * データパネル（画面上部：総回転数・BIG・REG・ボーナス間ゲーム数）
 */
public class GPDatapanelView extends View {
	// 設計サイズ（横750で作り、表示幅に合わせて拡大縮小する）
	private static final int WIDTH = 750;
	private static final int HEIGHT = 100;
	/**
	 * Horizontal step, in design pixels, between digit images handed to the buffer's number
	 * drawing.
	 */
	private static final int NUM_WIDTH = 32;

	// 0:なし 1:ボーナス当選 2:ボーナス中
	public int drawType = 0;

	private GPActivity _activity;
	private GPFrameBuffer _buf;
	private Paint _paint = new Paint();

	private int _rot = 0;
	private int _big = 0;
	private int _reg = 0;
	private int _bnsRot = 0;

	public GPDatapanelView(GPActivity act) {
		super(act);
		_activity = act;
		// The buffer is sized in design units, not screen pixels; onDraw does the scaling.
		_buf = new GPFrameBuffer(this, WIDTH, HEIGHT);
	}

	/**
	 * コントローラから読み直して再描画する
	 */
	public void panelUpDate() {
		GPController controller = _activity.getController();
		_rot = controller.getDaiTotalRot();
		_big = controller.getDaiTotalBigNum();
		_reg = controller.getDaiTotalRegNum();
		_bnsRot = GPPlayStorage.getIns().getInt(GPPlayI.DAI_BNS_ROT);

		// An ongoing bonus is checked first, so it wins over a pending win decision when both are
		// set.
		if (controller.getBonusState() != GPBonus.NONE) {
			drawType = 2;
		}
		else if (controller.getBonusDecision() != GPBonus.NONE) {
			drawType = 1;
		}
		else {
			drawType = 0;
		}
		invalidate();
	}

	public void onFree() {
		_buf.onFree();
		_buf = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height keeps the 750:100 design ratio: a 1080-pixel-wide slot gives 100 * 1.44 = 144
		// pixels.
		setMeasuredDimension(width, (int) (HEIGHT * (width / (float) WIDTH)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Canvas cv = _buf.canvas();
		// Clearing to transparent first matters because the translucent fill would otherwise blend
		// over the previous frame and darken with every redraw.
		cv.drawColor(0, PorterDuff.Mode.CLEAR);
		cv.drawColor(Color.argb(200, 0, 0, 0));

		_paint.setColor(Color.WHITE);
		_paint.setTextSize(24);
		cv.drawText("総回転数", 40, 32, _paint);
		cv.drawText("BIG", 230, 32, _paint);
		cv.drawText("REG", 350, 32, _paint);
		cv.drawText("ゲーム数", 470, 32, _paint);
		cv.drawText("当選", 630, 32, _paint);
		cv.drawText("BNS", 690, 32, _paint);

		// Values get 5, 3, 3 and 4 digit slots, each starting at its label's x position.
		drawNum(_rot, 40, 5);
		drawNum(_big, 230, 3);
		drawNum(_reg, 350, 3);
		drawNum(_bnsRot, 470, 4);

		// ランプ：当選は左、ボーナス中は右
		if (drawType != 0) {
			cv.drawBitmap(GPResStorage.bitmaps[GPResStorage.lamp], drawType == 1 ? 630 : 690, 44, _paint);
		}

		// Uses the same factor for both axes as onMeasure, so the 750-wide design fills the actual
		// width.
		float scale = getWidth() / (float) WIDTH;
		_buf.draw(canvas, scale, scale);
	}

	private void drawNum(int value, int x, int digit) {
		_buf.drawNum(_paint, GPResStorage.bitmaps, GPResStorage.num0, GPResStorage.bitmaps[GPResStorage.blank],
				value, new int[]{ x, 44 }, digit, NUM_WIDTH);
	}
}

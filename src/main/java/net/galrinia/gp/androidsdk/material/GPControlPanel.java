/*
 * Bottom panel that is drawn and hit-tested in a fixed 750×270 design space and scaled to the
 * view's width. Each repaint draws into a GPFrameBuffer: the medal count, the MENU icon and, while
 * visible, the scene's bonus cut panel. The buffer is then scaled onto the canvas. Touches go to
 * the bonus cut panel first and then to the MENU icon.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPResStorage;

/**
 * コントロールパネル（画面下部：所持枚数・MENUアイコン・ボーナスカットパネル）
 */
public class GPControlPanel extends View {
	// 設計サイズ（横750で作り、表示幅に合わせて拡大縮小する）
	// 上の170はボーナスカットパネル（GPResStorage.bnscutpnlp_bg）の場所
	private static final int WIDTH = 750;
	/**
	 * The view's height follows from this ratio, so the panel keeps the 750:270 shape at any
	 * width.
	 */
	private static final int HEIGHT = 270;
	private static final int NUM_WIDTH = 32;

	// MENUアイコンの位置
	private static final Rect menuPos = new Rect(570, 190, 570 + 150, 190 + 70);

	// データパネルと同じ（0:なし 1:ボーナス当選 2:ボーナス中）
	public int drawType = 0;

	private GPActivity _activity;
	private GPFrameBuffer _buf;
	private Paint _paint = new Paint();

	public GPControlPanel(GPActivity act) {
		super(act);
		_activity = act;
		_buf = new GPFrameBuffer(this, WIDTH, HEIGHT);
	}

	/**
	 * 再描画する（描画時にコントローラを読む）
	 */
	public void panelUpDate() {
		invalidate();
	}

	public void onFree() {
		_buf.onFree();
		// The buffer is released, so the panel must not be drawn after onFree.
		_buf = null;
	}

	/**
	 * タッチ位置（表示の座標）が設計座標の矩形に入るか
	 */
	public boolean chkTouchImageButton(Rect rect, float x, float y) {
		// Converts view coordinates back to design space. On a 1080-wide view the scale is 1.44,
		// so a touch at (900, 300) maps to (625, 208), which is inside menuPos.
		float scale = getWidth() / (float) WIDTH;
		return rect.contains((int) (x / scale), (int) (y / scale));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width comes from the parent and height scales with it. A width of 1080 gives 270 × 1.44
		// = 388.
		setMeasuredDimension(width, (int) (HEIGHT * (width / (float) WIDTH)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) _activity.getScene();
		// ボーナスカットパネル表示中はそちらが先
		if (_activity.getController().isBonusCutVisible() && scene.getBonusCutPanel().onTouchEvent(event)) {
			return true;
		}

		// MENUアイコン（押してから離したとき）
		boolean onMenu = chkTouchImageButton(menuPos, event.getX(), event.getY());
		// The menu opens only on release inside the icon. Returning true for a press inside the
		// icon keeps the gesture, so the release arrives here.
		if (onMenu && event.getAction() == MotionEvent.ACTION_UP) {
			scene.drawMenuDialig();
		}
		return onMenu;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Canvas cv = _buf.canvas();
		// Cleared to transparent each time, so only the area drawn below hides what lies behind
		// the panel.
		cv.drawColor(0, PorterDuff.Mode.CLEAR);
		_paint.setColor(Color.argb(200, 0, 0, 0));
		// The dark band covers only design rows 180 to 270. The area above is left clear for the
		// bonus cut panel.
		cv.drawRect(0, 180, WIDTH, HEIGHT, _paint);

		_paint.setColor(Color.WHITE);
		_paint.setTextSize(28);
		cv.drawText("MEDAL", 30, 234, _paint);
		// Draws the medal count in up to 6 digit images, 32 design units apart, starting at (150,
		// 200).
		_buf.drawNum(_paint, GPResStorage.bitmaps, GPResStorage.num0, GPResStorage.bitmaps[GPResStorage.blank],
				_activity.getController().getTotalMedal(), new int[]{ 150, 200 }, 6, NUM_WIDTH);
		cv.drawBitmap(GPResStorage.bitmaps[GPResStorage.icon_menu], menuPos.left, menuPos.top, _paint);

		if (_activity.getController().isBonusCutVisible()) {
			GPSimulatorSceneBase scene = (GPSimulatorSceneBase) _activity.getScene();
			// Drawn last so it sits on top of the medal count and the icon.
			scene.getBonusCutPanel().drawPanle(this, _buf, _paint);
		}

		float scale = getWidth() / (float) WIDTH;
		// Scales the design-space buffer to the view, using the same factor as touch mapping.
		_buf.draw(canvas, scale, scale);
	}
}

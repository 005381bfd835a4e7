/*
 * Draws a bonus-cut selection panel into a GPFrameBuffer and turns taps on its buttons into a new
 * bonus cut type. The constructor fixes the button rectangles once, relative to the background
 * position GPResStorage.bnscutpnlp_bg. Both drawing and touch handling pick between two layouts
 * through GPInfoStorage.bonusCutViewType: ONOFF uses two buttons, and any other value uses three
 * (super, high, off). Both do nothing while the controller's response reports GPBonus.NONE. A tap
 * released on a button stores the choice in GPSettingStorage, passes it to the controller, then
 * saves the settings.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;

/**
 * ボーナスカットパネルクラス
 */
public class GPBonusCutPanel {
	/**
	 * Every button rect is BTN_WIDTH by BTN_HEIGHT, and the same rect gives both the draw position
	 * (left, top) and the touch hit area.
	 */
	private static final int BTN_WIDTH = 150;
	private static final int BTN_HEIGHT = 64;

	private static final int WIDTH = 716;
	private static final int HEIGHT = 170;

	private GPActivity _activity = null;

	//bonusCutViewTypeによって使用するボタン座標が変わる
	private Rect highOnPos = null;//ON
	/**
	 * With the background at (0,0), highOffPos spans x 436..586 and y 88..152; highOnPos spans x
	 * 136..286 at the same height.
	 */
	private Rect highOffPos = null;//OFF
	/**
	 * The three-button layout uses x 86..236, 286..436 and 486..636, so its buttons never overlap.
	 */
	private Rect superPos = null;//超高速
	private Rect highPos = null;// 高速
	private Rect offPos = null;// ボーナスカットオフ

	/**
	 * ボーナスパネルのコンストラクタ
	 *
	 */
	public GPBonusCutPanel(GPActivity act) {
		// The rects are computed here only once, so they will not follow the background position
		// if it moves after construction.
		_activity = act;

		//データ位置測定
		final int bgPos[] = GPResStorage.bnscutpnlp_bg;

		//左
		highOnPos = new Rect(bgPos[0] + 136, bgPos[1] + 88, bgPos[0] + 136 + BTN_WIDTH, bgPos[1] + 88 + BTN_HEIGHT);
		//右
		highOffPos = new Rect(bgPos[0] + 436, bgPos[1] + 88, bgPos[0] + 436 + BTN_WIDTH, bgPos[1] + 88 + BTN_HEIGHT);
		//左
		superPos = new Rect(bgPos[0] + 86, bgPos[1] + 88, bgPos[0] + 86 + BTN_WIDTH, bgPos[1] + 88 + BTN_HEIGHT);
		//中央
		highPos = new Rect(bgPos[0] + 286, bgPos[1] + 88, bgPos[0] + 286 + BTN_WIDTH, bgPos[1] + 88 + BTN_HEIGHT);
		//右
		offPos = new Rect(bgPos[0] + 486, bgPos[1] + 88, bgPos[0] + 486 + BTN_WIDTH, bgPos[1] + 88 + BTN_HEIGHT);
	}

	/**
	 * パネル描画（位置決め）
	 * @param v
	 * @param buf
	 * @param pt
	 */
	public void drawPanle(View v, GPFrameBuffer buf, Paint pt) {
		//ボーナス状態がNoneの場合は表示しない
		if(_activity.getController().getResponseInstance().getGPBonusState() == GPBonus.NONE) {
			// Returns before the background is drawn, so the panel is fully hidden.
			return;
		}

		//パネル背景の表示
		drawImage(buf, pt, GPResStorage.bnscutpanel_bg, GPResStorage.bnscutpnlp_bg);

		//ON/OFFパネルの場合
		if(GPInfoStorage.bonusCutViewType == GPBonusCutView.ONOFF) {
			//ON/OFFボタン描画
			int[] onPos = new int[]{highOnPos.left, highOnPos.top};
			// This local shadows the field offPos only inside this branch; the else branch below
			// still reads the field.
			int[] offPos = new int[]{highOffPos.left, highOffPos.top};

			// For each button the selected image is the base resource id and the unselected one is
			// base + 2.
			if(_activity.getController().getBonusCutType() == GPBonusCutType.ON) {
				drawImage(buf, pt, GPResStorage.bnscutpanel_on, onPos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_off + 2, offPos);
			}
			else {
				// Any type other than ON, including OFF, lights the OFF button.
				drawImage(buf, pt, GPResStorage.bnscutpanel_on + 2, onPos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_off, offPos);
			}
		}
		else {
			//超速/高速/オフボタン描画
			int[] supePos = new int[]{superPos.left, superPos.top};
			// this. is required because the local highPos shadows the field.
			int[] highPos = new int[]{this.highPos.left, this.highPos.top};
			int[] nomalPos = new int[]{offPos.left, offPos.top};

			//SuperFast
			if(_activity.getController().getBonusCutType() == GPBonusCutType.SUPERFAST) {
				drawImage(buf, pt, GPResStorage.bnscutpanel_super, supePos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_high + 2, highPos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_off + 2, nomalPos);
			}
			//HighSpeed
			else if(_activity.getController().getBonusCutType() == GPBonusCutType.HIGHSPEED) {
				drawImage(buf, pt, GPResStorage.bnscutpanel_super + 2, supePos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_high, highPos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_off + 2, nomalPos);
			}
			//Nomal
			else {
				// Any type other than SUPERFAST or HIGHSPEED lights the off button, for example ON
				// when this layout is active.
				drawImage(buf, pt, GPResStorage.bnscutpanel_super + 2, supePos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_high + 2, highPos);
				drawImage(buf, pt, GPResStorage.bnscutpanel_off, nomalPos);
			}
		}
	}

	/**
	 * 画像の描画
	 * @param buf
	 * @param pt
	 * @param resId
	 * @param pos
	 */
	private static void drawImage(GPFrameBuffer buf, Paint pt, int resId, int[] pos){
		// Draws at native size; resId indexes GPResStorage.bitmaps directly, so it must be a valid
		// index.
		buf.canvas().drawBitmap(GPResStorage.bitmaps[resId], pos[0], pos[1], pt);
	}

	/**
	 * タッチイベント取得
	 * @param event タッチイベント
	 * @return イベントを処理した場合true
	 */
	public synchronized boolean onTouchEvent(MotionEvent event) {
		//ボーナス状態でNoneが設定されている場合はタッチの位置で状態が変化しない
		if(_activity.getController().getResponseInstance().getGPBonusState() == GPBonus.NONE) {
			// A false result here means the panel ignored the event.
			return false;
		}

		boolean move = false;

		// Assumes the current scene is a GPSimulatorSceneBase; any other scene throws
		// ClassCastException.
		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) _activity.getScene();
		GPControlPanel ctlPanel = scene.getCtlPanel();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any press counts as handled, even outside the buttons; positions are checked only on
			// release.
			move = true;
			break;
		// The buttons are tested in order and the first rect hit wins.
		case MotionEvent.ACTION_UP:
			//ON/OFFパネル
			if(GPInfoStorage.bonusCutViewType == GPBonusCutView.ONOFF) {
				//ON
				if(ctlPanel.chkTouchImageButton(highOnPos, event.getX(), event.getY())) {
					//保存
					GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.ON);
					// The settings field is set before the controller is told, and both happen
					// before the save below.
					_activity.getController().changeBonusCutType(GPBonusCutType.ON);
					move = true;
				}
				//OFF
				else if(ctlPanel.chkTouchImageButton(highOffPos, event.getX(), event.getY())) {
					GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.OFF);
					_activity.getController().changeBonusCutType(GPBonusCutType.OFF);
					move = true;
				}
			}
			//超速/高速/オフパネル
			else {
				//左押下
				if(ctlPanel.chkTouchImageButton(superPos, event.getX(), event.getY())) {
					//保存
					GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.SUPERFAST);
					_activity.getController().changeBonusCutType(GPBonusCutType.SUPERFAST);
					move = true;
				}
				//中央押下
				else if(ctlPanel.chkTouchImageButton(highPos, event.getX(), event.getY())) {
					GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.HIGHSPEED);
					_activity.getController().changeBonusCutType(GPBonusCutType.HIGHSPEED);
					move = true;
				}
				//右押下
				else if(ctlPanel.chkTouchImageButton(offPos, event.getX(), event.getY())) {
					GPSettingStorage.bonuscuttype = GPSettingStorage.convertBonusCutType(GPBonusCutType.OFF);
					_activity.getController().changeBonusCutType(GPBonusCutType.OFF);
					move = true;
				}
			}

			//値が変更された場合
			if(move) {
				//設定の値を変更した場合は設定を保存する
				GPSettingStorage.save(_activity);
			}
			// Other actions, such as move or cancel, leave move false.
			break;
		}

		// True for a press or a release on a button; a release outside every button returns false
		// and saves nothing.
		return move;
	}

}

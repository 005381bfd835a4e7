/*
 * Wraps the menu in a dialog. onCreateDialogIF builds a GPMenuView inside a titled dialog, and
 * onPrepareDialogIF resets the selection flag and reports the popup as open. onDismissDialogIF
 * resumes play only if no menu item caused the close. GPMenuView sets isSelected before
 * dismissing, which is how a selection suppresses the resume.
 */
package net.galrinia.gp.androidsdk.material;

import android.app.Dialog;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;

/**
 * メニューダイアログ（コントロールパネルのMENUアイコンから開く）
 */
public class GPMenuDialog implements GPDialogIF {

	/**
	 * Matches the literal 10 that GPMenuView passes to GPMyDialog; both must change together.
	 */
	private static final int MENU_DIALOG_ID = 10;

	// 表示中（閉じたら戻す）
	public boolean isDraw = false;
	// 項目が選ばれて閉じた（このときは遊技を再開しない）
	boolean isSelected = false;

	private GPActivity _activity;
	private GPSimulatorSceneBase _scene;

	public GPMenuDialog(GPActivity activity, GPSimulatorSceneBase scene) {
		_activity = activity;
		_scene = scene;
	}

	public int getMenuDialogID() {
		return MENU_DIALOG_ID;
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int dialogID) {
		GPMenuView menu = new GPMenuView(activity, _scene);
		return GPDialogViewUtil.createDialog(activity, "メニュー", "", menu.onPopupCreate(activity));
	}

	@Override
	public void onPrepareDialogIF(int dialogID, Dialog dialog) {
		// Reset on every showing, so a selection from an earlier opening cannot block the resume.
		isSelected = false;
		_activity.getController().onOpenPopup("menu");
	}

	@Override
	public void onDismissDialogIF(int dialogID) {
		isDraw = false;
		if (!isSelected) {
			_activity.getController().onClosePopupAndPlay("menu");
		}
	}

	public void onPause() {
		if (GPMyDialog.isShowDialog(MENU_DIALOG_ID)) {
			GPMyDialog.onDismissDialog(MENU_DIALOG_ID);
		}
	}

	public void onResume() {
	}

	public void onFree() {
		// onPauseで閉じているので、ここで手放すものはない
	}
}

/*
 * Builds the menu as a column of buttons, one per entry of labels, each passing the matching
 * requests value to onSelect. onSelect closes the current popup and, if shown, the menu dialog. It
 * then either opens the info or record popup itself or hands scene request codes on to the scene.
 * The option pack label is recomputed from the controller's purchase flags each time the view is
 * created.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

/**
 * メニュー（ポップアップ、メニューダイアログの中身にも使う）
 */
public class GPMenuView implements GPPopupLayerIF {

	// 項目ごとの処理：POPUP_REQUEST_* か、下の独自の値
	private static final int OPEN_INFO = -1;
	private static final int OPEN_MYRECO = -2;
	private static final int CLOSE = -3;

	/**
	 * Parallel to the labels array in onPopupCreate: index ii of both describes the same button,
	 * so both need the same length and order.
	 */
	private static final int[] requests = {
		GPSimulatorSceneBase.POPUP_REQUEST_ITEM,
		OPEN_INFO,
		OPEN_MYRECO,
		GPSimulatorSceneBase.POPUP_REQUEST_SHOP,
		GPSimulatorSceneBase.POPUP_REQUEST_GACHA,
		GPSimulatorSceneBase.POPUP_REQUEST_SHOP_PACHIDOLL,
		GPSimulatorSceneBase.POPUP_REQUEST_SHOP_OPTION,
		GPSimulatorSceneBase.POPUP_REQUEST_HELP,
		GPSimulatorSceneBase.POPUP_REQUEST_RANKING,
		CLOSE,
	};

	private Context _context;
	private GPSimulatorSceneBase _scene;

	public GPMenuView(Context context, GPSimulatorSceneBase scene) {
		_context = context;
		_scene = scene;
	}

	@Override
	public View onPopupCreate(GPActivity activity) {
		String[] labels = { "アイテム", "データ", "マイレコ", "ショップ", "ガチャ", "パチドール",
				optionLabel(), "ヘルプ", "ランキング", "閉じる" };

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
		for (int ii = 0; ii < labels.length; ii++) {
			Button btn = new Button(_context);
			btn.setText(labels[ii]);
			final int request = requests[ii];
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelect(request);
				}
			});
			layout.addView(btn);
		}
		return layout;
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
	}

	/**
	 * オプションパックの表示名（未購入／一部購入済み／全て購入済み）
	 */
	private String optionLabel() {
		// Integer.decode accepts plain decimal, 0x hex or leading-zero octal text.
		int max = Integer.decode(GPInfoStorage.optionPackMax);
		int bought = 0;
		for (int ii = 0; ii < max; ii++) {
			if (_scene.getController().getOptionPackPurchase(ii)) {
				bought++;
			}
		}
		// With 3 packs and 2 bought the label is optionPackName[1]; with 3 of 3 it is [2]; with
		// none bought, or a max of 0, it is [0].
		if (bought == 0) {
			return GPInfoStorage.optionPackName[0];
		}
		return GPInfoStorage.optionPackName[bought < max ? 1 : 2];
	}

	/**
	 * 項目選択：メニューを閉じてから開く・要求する
	 */
	private void onSelect(int request) {
		// 閉じる以外は選択による閉じる（遊技は再開しない）
		if (request != CLOSE) {
			_scene.onMenuCloseBySelected();
		}
		_scene.closePopup();
		// The flag is set before dismissing so GPMenuDialog.onDismissDialogIF sees it and skips
		// resuming play for a real selection. CLOSE leaves it false, so play resumes.
		if (GPMyDialog.isShowDialog(10)) {
			_scene.getMenuDialog().isSelected = (request != CLOSE);
			GPMyDialog.onDismissDialog(10);
		}

		switch (request) {
		case OPEN_INFO:
			_scene.openPopup(new GPInfoView(_context));
			// The scene is notified only after the info popup has been passed to openPopup.
			_scene.onInfoView();
			break;
		case OPEN_MYRECO:
			_scene.openPopup(new GPMyrecoView(_context));
			break;
		case CLOSE:
			break;
		default:
			_scene.popUpRequest(request);
			break;
		}
	}
}

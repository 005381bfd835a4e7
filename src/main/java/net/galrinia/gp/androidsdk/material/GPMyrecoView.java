/*
 * Lists every record from play storage as title, detail and progress text in a scrolling popup.
 * Uncleared hidden records are masked, and those found in the controller's stock list are marked
 * NEW. closePopup empties that stock list through the controller saved in onPopupCreate, so it
 * must be called after the popup was created.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPMyreco;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;

/**
 * マイレコ一覧
 */
public class GPMyrecoView implements GPPopupLayerIF {

	private Context _context;
	private GPController _controller;

	public GPMyrecoView(Context context) {
		_context = context;
	}

	@Override
	public View onPopupCreate(GPActivity activity) {
		// Kept in a field because closePopup needs it later.
		_controller = activity.getController();
		List<GPMyreco> stock = _controller.getStockList();

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(newText("マイレコ"));

		for (GPMyreco reco : GPPlayStorage.getIns().getMyrecoList()) {
			String title = reco.getTitle();
			String detail = reco.getDetail();
			// 未クリアの隠し実績は伏せる
			if (reco.isHidden() && !reco.isClear()) {
				title = "？？？";
				detail = "？？？";
			}

			String state;
			if (reco.isClear()) {
				state = "CLEAR";
			}
			else {
				// Uncleared entries show a percentage and counts from the record's own getters,
				// for example "40% 2/5".
				state = reco.getClearState(_controller) + "% " + reco.getNowNum(_controller) + "/" + reco.getClearNum(_controller);
			}

			// 今回クリアしたもの
			for (GPMyreco st : stock) {
				// Matching is by look number. break keeps the prefix from being added twice, and a
				// masked title becomes "NEW ？？？".
				if (st.getLookNo() == reco.getLookNo()) {
					title = "NEW " + title;
					break;
				}
			}
			layout.addView(newText(title + "\n" + detail + "\n" + state));
		}

		return GPInfoView.scroll(_context, layout);
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
	}

	/**
	 * 閉じる：今回クリアしたものを見たので忘れる
	 */
	public void closePopup() {
		_controller.clearStock();
	}

	private TextView newText(String str) {
		return GPInfoView.newText(_context, str);
	}
}

/*
 * Lists carried items as one text line each, rebuilt from play storage by panelUpDate. The
 * constructor registers the new view as the static instance and fills it at once, and
 * GPItemViewSub clears that instance when its popup closes.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;

/**
 * 所持アイテムの一覧
 */
public class GPItemView extends LinearLayout {

	// 表示中のインスタンス（GPItemViewSubが閉じるときに戻す）
	static GPItemView _ins = null;

	public GPItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		_ins = this;
		panelUpDate();
	}

	/**
	 * @return 表示中の一覧（なければnull）
	 */
	public static GPItemView getInstance() {
		return _ins;
	}

	/**
	 * 所持アイテムから一覧を作り直す
	 */
	public void panelUpDate() {
		removeAllViews();
		List<GPItem> items = GPPlayStorage.getIns().getCarryItemList();
		if (items != null) {
			for (GPItem item : items) {
				addView(GPInfoView.newText(getContext(), "アイテム " + item.getItemType()));
			}
		}
	}
}

/*
 * Builds the data popup. onPopupCreate lays out a title, an empty list area and the bonus history
 * read once from the controller. It also registers the instance so getInstance can reach it until
 * onPopupDestroy clears it. The list is filled afterwards from outside through iniListData and
 * addListData, which need onPopupCreate to have run first. The static newText and scroll helpers
 * give other popups the same white text on a translucent black scrolling background.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

/**
 * データ表示（遊技データの一覧とボーナス履歴）
 */
public class GPInfoView implements GPPopupLayerIF {

	// 項目番号ごとの表示名
	private static final String[] LABELS = { "総回転数", "合成確率", "BIG", "BIG確率", "REG", "REG確率",
			"ART", "ART確率", "IN", "OUT" };

	// 表示中のインスタンス
	private static GPInfoView _ins = null;

	private Context _context;
	private LinearLayout _list;
	/**
	 * Row that col 1 entries are appended to; it is null after iniListData until a col 0 entry
	 * starts a new row.
	 */
	private LinearLayout _row;

	public GPInfoView(Context context) {
		_context = context;
	}

	/**
	 * @return 表示中のデータ表示（なければnull）
	 */
	public static GPInfoView getInstance() {
		return _ins;
	}

	@Override
	public View onPopupCreate(GPActivity activity) {
		_ins = this;

		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(newText("データ"));
		_list = new LinearLayout(_context);
		_list.setOrientation(LinearLayout.VERTICAL);
		layout.addView(_list);

		// ボーナス履歴（新しい順）
		layout.addView(newText("ボーナス履歴"));
		List<int[]> history = activity.getController().getBonusHistory();
		for (int ii = history.size() - 1; ii >= 0; ii--) {
			int[] bonus = history.get(ii);
			LinearLayout row = new LinearLayout(_context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// bonus[0] holds a GPBonus ordinal and bonus[1] a game count. BIG and REG get the
			// image at index 0 or 1, and every other kind is shown as the text ART.
			if (bonus[0] == GPBonus.BIG.ordinal() || bonus[0] == GPBonus.REG.ordinal()) {
				ImageView img = new ImageView(_context);
				img.setImageBitmap(GPInfoStorage.bonusImage[bonus[0] == GPBonus.BIG.ordinal() ? 0 : 1]);
				row.addView(img);
			}
			else {
				row.addView(newText("ART"));
			}
			row.addView(newText(bonus[1] + "G"));
			layout.addView(row);
		}

		return scroll(_context, layout);
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
		_ins = null;
	}

	/**
	 * 一覧を空にする
	 */
	public void iniListData() {
		_list.removeAllViews();
		_row = null;
	}

	/**
	 * 一覧に追加する
	 * @param value 値
	 * @param type 表示タイプ 3:N回 4:1/N 5:NG 6:N枚
	 * @param col 列 0:新しい行の左 1:その行の右
	 * @param item 項目番号（LABELS）
	 */
	public void addListData(int value, int type, int col, int item) {
		String str;
		switch (type) {
		case 3:
			str = value + "回";
			break;
		case 4:
			str = "1/" + value;
			break;
		case 5:
			str = value + "G";
			break;
		case 6:
			str = value + "枚";
			break;
		default:
			str = String.valueOf(value);
			break;
		}

		// A col 1 entry with no row started since iniListData has no _row to join, so each row
		// must begin with a col 0 entry.
		if (col == 0) {
			_row = new LinearLayout(_context);
			_row.setOrientation(LinearLayout.HORIZONTAL);
			_list.addView(_row);
		}
		// item indexes LABELS and must be 0 to 9; for example value 250, type 4, item 3 gives
		// "BIG確率 1/250".
		TextView text = newText(LABELS[item] + " " + str);
		// Zero width with weight 1 makes the cells of a row share its width equally.
		_row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	private TextView newText(String str) {
		return newText(_context, str);
	}

	// ポップアップ共通：白文字と半透明の背景のスクロール（GPMyrecoView、GPItemViewも使う）
	static TextView newText(Context context, String str) {
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText(str);
		return text;
	}

	static View scroll(Context context, View content) {
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(Color.argb(200, 0, 0, 0));
		scroll.addView(content);
		return scroll;
	}
}

/*
 * Item popup that stacks a title over a fresh GPItemView on a translucent black background.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * アイテム表示（所持アイテムの一覧 GPItemView を載せる）
 */
public class GPItemViewSub implements GPPopupLayerIF {

	private Context _context;

	public GPItemViewSub(Context context) {
		_context = context;
	}

	@Override
	public View onPopupCreate(GPActivity activity) {
		LinearLayout layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
		TextView title = new TextView(_context);
		title.setTextColor(Color.WHITE);
		title.setText("アイテム");
		layout.addView(title);
		// Constructing the GPItemView here makes it the instance GPItemView.getInstance returns.
		layout.addView(new GPItemView(_context));
		return layout;
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
		// Clears the instance registered in onPopupCreate, then tells the controller this popup
		// closed, identifying it by the class's simple name "GPItemViewSub".
		GPItemView._ins = null;
		// シーンはこのポップアップでは遊技を再開しないので、ここで再開する
		activity.getController().onClosePopupAndPlay(getClass().getSimpleName());
	}
}

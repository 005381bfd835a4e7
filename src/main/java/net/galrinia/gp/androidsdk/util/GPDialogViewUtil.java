/*
 * Builds a dialog from an inflated header layout plus a caller's view. The two public overloads
 * choose between an image title and a text title. The private method stacks header and content in
 * a vertical box on a background drawable, inside a window with no title and a transparent
 * background.
 */
package net.galrinia.gp.androidsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.R;

/**
 * タイトル画像・本文・内容を持つダイアログの作成
 */
public class GPDialogViewUtil {
	public static Dialog createDialog(Context context, int titleImage, String msg, View content) {
		return createDialog(context, titleImage, null, msg, content);
	}

	public static Dialog createDialog(Context context, String title, String msg, View content) {
		return createDialog(context, 0, title, msg, content);
	}

	private static Dialog createDialog(Context context, int titleImage, String title, String msg, View content) {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.gpsdk_titleimage_dialog_view, null);
		ImageView image = (ImageView) dialogView.findViewById(R.id.dialog_image_title);
		TextView text = (TextView) dialogView.findViewById(R.id.dialog_image_msg);
		// 画像が無い場合は文字のタイトル
		if (titleImage != 0) {
			image.setImageResource(titleImage);
			text.setText(msg);
		} else {
			image.setVisibility(View.GONE);
			text.setText(title + "\n" + msg);
		}

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundResource(R.drawable.gpsdk_14_000);
		box.addView(dialogView);
		box.addView(content);

		Dialog dialog = new Dialog(context);
		// requestFeature has to run before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the box's drawable visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(box);
		return dialog;
	}
}

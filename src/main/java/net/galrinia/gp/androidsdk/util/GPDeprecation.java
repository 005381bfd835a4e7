/*
 * Sets a view's background and returns that same view so the call can be chained.
 */
package net.galrinia.gp.androidsdk.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * APIレベル差の吸収
 */
public class GPDeprecation {
	public static View setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
		return view;
	}
}

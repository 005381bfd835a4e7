/*
 * onPopupCreate returns the view to show, and onPopupDestroy is where implementations drop their
 * state.
 */
package net.galrinia.gp.androidsdk.material;

import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * シーンの上に重ねるポップアップレイヤー
 */
public interface GPPopupLayerIF {
	public View onPopupCreate(GPActivity activity);

	public void onPopupDestroy(GPActivity activity);
}

/*
 * Callbacks GPMyDialog uses to build, prepare and report the dismissal of each dialog, keyed by
 * dialog id.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * GPMyDialogで表示するダイアログの作成・準備・破棄
 */
public interface GPDialogIF {
	public Dialog onCreateDialogIF(GPActivity activity, int dialogID);

	public void onPrepareDialogIF(int dialogID, Dialog dialog);

	public void onDismissDialogIF(int dialogID);
}

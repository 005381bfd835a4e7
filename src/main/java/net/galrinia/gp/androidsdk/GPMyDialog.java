/*
 * Shows dialogs keyed by integer id and keeps at most one tracked dialog per id. A GPDialogIF
 * creates and prepares each dialog. The dismiss listener removes the entry and reports back
 * through the same GPDialogIF.
 */
package net.galrinia.gp.androidsdk;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import net.galrinia.gp.androidsdk.controller.GPDialogIF;

/**
 * ID付きダイアログの表示管理
 */
public class GPMyDialog
{
    private static GPActivity _activity;
    /**
     * Holds dialogs that have been shown and not yet dismissed. Entries are removed in the dismiss
     * listener.
     */
    private static Map<Integer, Dialog> _dialogs = new HashMap<Integer, Dialog>();

    public static void setActivity(GPActivity activity)
    {
        _activity = activity;
        _dialogs.clear();
    }

    /**
     * 表示中でなければ作成・準備して表示する
     */
    public static void onSetDialog(final int id, final GPDialogIF dialogIF)
    {
        // A dialog already showing under this id is not created again, so repeated requests have
        // no effect.
        if (isShowDialog(id))
        {
            return;
        }
        // A null dialog means nothing is shown and nothing is recorded.
        final Dialog dialog = dialogIF.onCreateDialogIF(_activity, id);
        if (dialog == null)
        {
            return;
        }
        dialogIF.onPrepareDialogIF(id, dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                // Removes the entry only if it is still this dialog, so a newer dialog stored
                // under the same id stays tracked.
                if (_dialogs.get(id) == dialog)
                {
                    _dialogs.remove(id);
                }
                dialogIF.onDismissDialogIF(id);
            }
        });
        // Stored before show so that isShowDialog(id) is already true if show triggers another
        // request.
        _dialogs.put(id, dialog);
        dialog.show();
    }

    public static void onDismissDialog(int id)
    {
        Dialog dialog = _dialogs.get(id);
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    /**
     * True if any tracked dialog is on screen.
     */
    public static boolean isShowDialog()
    {
        for (Dialog dialog : _dialogs.values())
        {
            if (dialog.isShowing())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowDialog(int id)
    {
        Dialog dialog = _dialogs.get(id);
        return dialog != null && dialog.isShowing();
    }
}

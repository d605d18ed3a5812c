/*
 * Positive-button handler for the vzw kill dialog that only closes the dialog. It ignores a null
 * dialog and, unlike OverheatKillCancelListener, removes nothing from the handler.
 */
package overheat;

import android.content.DialogInterface;

class OverheatDialogDismissListener implements DialogInterface.OnClickListener {
    final OverheatDialogManager dialogManager;

    OverheatDialogDismissListener(OverheatDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

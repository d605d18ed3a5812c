/*
 * Positive-button handler for the standard warning dialog. It closes the dialog when one is given
 * and has no other effect, so acknowledging the warning changes no cooldown state.
 */
package overheat;

import android.content.DialogInterface;

class OverheatWarningDismissListener implements DialogInterface.OnClickListener {
    final OverheatDialogManager dialogManager;

    OverheatWarningDismissListener(OverheatDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

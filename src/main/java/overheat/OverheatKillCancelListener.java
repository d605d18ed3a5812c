/*
 * Neutral-button handler of the standard kill dialog. It closes the dialog, removes the given kill
 * Runnable from the manager's Handler so a posted but not yet run kill is dropped, and logs the
 * cancellation.
 */
package overheat;

import android.content.DialogInterface;

import app.thermal.ThermalManager;

class OverheatKillCancelListener implements DialogInterface.OnClickListener {
    final OverheatDialogManager dialogManager;
    final Runnable killCallback;

    OverheatKillCancelListener(OverheatDialogManager dialogManager, Runnable killCallback) {
        this.dialogManager = dialogManager;
        this.killCallback = killCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        // With a null dialog nothing happens, including no callback removal and no log entry.
        if (dialog != null) {
            dialog.dismiss();
            OverheatDialogManager.getHandler(this.dialogManager).removeCallbacks(this.killCallback);
            ThermalManager.logSetting(">>> Overheat App Kill warning : Canceled");
        }
    }
}

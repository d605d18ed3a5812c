package app.cooldown;

import android.content.DialogInterface;

/**
 * Listener that dismisses the cooldown dialog when a button is clicked.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final CoolDownManager owner;

    DismissDialogListener(CoolDownManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        // Dismisses for any button; a null dialog is skipped.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}

/*
 * Button handler for a cooldown dialog that closes the dialog it belongs to, and does nothing when
 * handed a null dialog.
 */
package overheat;

import android.content.DialogInterface;

class CooldownDialogDismissListener implements DialogInterface.OnClickListener {
    final CooldownManager owner;

    CooldownDialogDismissListener(CooldownManager owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

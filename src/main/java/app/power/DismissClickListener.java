/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, and ignores a
 * null dialog.
 */
package app.power;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}

/*
 * Opens the status screen's options popup, anchored to the clicked menu button and filled from
 * R.menu.options_menu.
 */
package com.sec.android.rensarix.debugger.ui;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.sec.android.rensarix.R;

class MenuButtonListener implements View.OnClickListener {
    final ThermalLimitStatusActivity activity;

    MenuButtonListener(ThermalLimitStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new popup, and its selections go to a SettingsMenuItemListener that
        // reaches the activity through this listener.
        PopupMenu popup = new PopupMenu(activity.getApplicationContext(), v);
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.options_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new SettingsMenuItemListener(this));
        popup.show();
    }
}

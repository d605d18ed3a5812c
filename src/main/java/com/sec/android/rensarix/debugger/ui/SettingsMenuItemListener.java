/*
 * Handles the options popup: picking the setting item opens ThermalLimitSettingActivity from the
 * status activity held by the owning MenuButtonListener.
 */
package com.sec.android.rensarix.debugger.ui;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.sec.android.rensarix.R;

class SettingsMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final MenuButtonListener owner;

    SettingsMenuItemListener(MenuButtonListener menuButtonListener) {
        owner = menuButtonListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setting:
                Intent intent = new Intent(owner.activity, ThermalLimitSettingActivity.class);
                // SINGLE_TOP reuses the setting screen if it is already on top rather than
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                owner.activity.startActivity(intent);
                break;
        }
        // Returns false even after handling the setting item; other item ids do nothing.
        return false;
    }
}

/*
 * Closes the setting screen when its toolbar back button is clicked, by calling finish on the held
 * activity.
 */
package com.sec.android.rensarix.debugger.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final ThermalLimitSettingActivity activity;

    FinishOnClickListener(ThermalLimitSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

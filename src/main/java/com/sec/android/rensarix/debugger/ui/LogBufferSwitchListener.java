/*
 * Stores the log buffer switch state in the system property persist.sys.rensarix.log_buffer,
 * writing "1" when checked and "0" when unchecked; the setting screen reads it back when it is
 * created.
 */
package com.sec.android.rensarix.debugger.ui;

import android.os.SystemProperties;
import android.widget.CompoundButton;

class LogBufferSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ThermalLimitSettingActivity activity;
    LogBufferSwitchListener(ThermalLimitSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SystemProperties.set("persist.sys.rensarix.log_buffer", isChecked ? "1" : "0");
    }
}

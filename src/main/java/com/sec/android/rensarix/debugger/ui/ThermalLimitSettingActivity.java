/*
 * Shows three thermal limit switches, each inside an included row that supplies a title and an
 * over_option switch. The brightness and CP switches start from ThermalMitigationManager's current
 * state and push every toggle back to it, while the log buffer switch mirrors a persistent system
 * property through LogBufferSwitchListener. The toolbar back button finishes the screen.
 */
package com.sec.android.rensarix.debugger.ui;

import app.thermal2.ThermalMitigationManager;

import com.sec.android.rensarix.R;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public class ThermalLimitSettingActivity extends Activity {

    /**
     * Obtained in onCreate; both switch callbacks rely on it being set before any toggle.
     */
    private ThermalMitigationManager thermalLimit;

    private void setBrightnessLimitEnabled(CompoundButton button, boolean enable) {
        thermalLimit.setBrightnessLimit(enable);
    }

    private void setCpThermalEnabled(CompoundButton button, boolean enable) {
        thermalLimit.setCpLimit(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermal_limit_setting);
        thermalLimit = ThermalMitigationManager.getInstance(getBaseContext());

        // Brightness TM option
        View option = findViewById(R.id.brightness_setting);
        ((TextView) option.findViewById(R.id.title)).setText("Brightness limit Off");
        Switch brightnessOverOption = option.findViewById(R.id.over_option);
        // The state is set before the listener is attached, so this initial sync does not call
        // back into the manager.
        brightnessOverOption.setChecked(thermalLimit.isBrightnessLimited());
        brightnessOverOption.setOnCheckedChangeListener((v, enable) -> setBrightnessLimitEnabled(v, enable));

        // Cp TM option
        option = findViewById(R.id.cp_setting);
        ((TextView) option.findViewById(R.id.title)).setText("CP TM Off");
        Switch cpThermalOption = option.findViewById(R.id.over_option);
        cpThermalOption.setChecked(thermalLimit.isCpLimited());
        cpThermalOption.setOnCheckedChangeListener((v, enable) -> setCpThermalEnabled(v, enable));

        // Log buffer option
        option = findViewById(R.id.log_setting);
        ((TextView) option.findViewById(R.id.title)).setText("Test log buffer");

        Switch logBufferOption = option.findViewById(R.id.over_option);
        // Here the listener is attached before setChecked, so if the value read below changes the
        // switch, the listener rewrites that same value.
        logBufferOption.setOnCheckedChangeListener(new LogBufferSwitchListener(this));

        // Any value other than "1", including a missing property that defaults to "0", leaves the
        // switch unchecked.
        final String propBuffer = SystemProperties.get("persist.sys.rensarix.log_buffer", "0");
        logBufferOption.setChecked(propBuffer.equals("1"));

        View toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.thermal_limit_set);

        ImageView imageView = toolbar.findViewById(R.id.nav_back_btn);
        imageView.setOnClickListener(new FinishOnClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

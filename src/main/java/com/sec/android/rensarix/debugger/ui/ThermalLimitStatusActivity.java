/*
 * Displays live thermal status: a temperature reading, whether LTE fallback at low throughput is
 * enabled, the active limits reported by ThermalLimitManager and its log history. Each section is
 * drawn once in onCreate and then redrawn every second by a StatusPollTask started in onStart and
 * cancelled in onStop. The package-private static refresh methods let that task reach the private
 * show methods. A first back press only shows a toast, and later presses go to the default key
 * handling.
 */
package com.sec.android.rensarix.debugger.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.thermal.ThermalLimitManager;

import com.samsung.android.feature.SemCscFeature;
import com.sec.android.rensarix.R;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ThermalLimitStatusActivity extends Activity {

    /**
     * Static, so at most one poll task exists across instances; onStart creates one only while
     * this is null, and onStop clears it after cancelling a running task.
     */
    private static StatusPollTask statusTask;

    private TextView temperatureText;
    private TextView lteFallbackText;
    private TextView limitFlagsText;
    private TextView historyText;

    private ThermalLimitManager state;
    private final boolean active = false;
    /**
     * Records whether back was pressed once; it is reset in both onStart and onStop, so the
     * two-press rule starts over each time the screen returns.
     */
    private boolean backPressed = false;

    static void refreshTemperature(ThermalLimitStatusActivity activity) {
        activity.showTemperature();
    }

    static void refreshLteFallback(ThermalLimitStatusActivity activity) {
        activity.showLteFallback();
    }

    static void refreshHistory(ThermalLimitStatusActivity activity) {
        activity.showHistory();
    }

    static void refreshLimitFlags(ThermalLimitStatusActivity activity) {
        activity.showLimitFlags();
    }

    private void showTemperature() {
        temperatureText.setText("");
        Temperature chip = Temperature.LRP;
        // -999 and -888 are special readings shown as they are; others are in tenths of a degree
        int temper = chip.getRaw() != -999 ? (chip.getRaw() != -888  ? (chip.getRaw() / 10) : (chip.getRaw())) : (chip.getRaw()) ;
        // For example, a raw 415 becomes 41 by integer division, while -888 is shown as -888.
        temperatureText.setText(temper + "\u2103");
    }

    private void showLteFallback() {
        lteFallbackText.setText("");
        // The feature flag disables the fallback, so its negation is shown; when the flag is
        // absent, the default false gives LTE_FALLBACK_LOW_THROUGHPUT=true.
        lteFallbackText.setText("LTE_FALLBACK_LOW_THROUGHPUT="+
                !SemCscFeature.getInstance().getBoolean("CscFeature_Common_DisableLTEFallbackAtLowThroughput", false));
    }

    private void showHistory() {
        historyText.setText("");
        StringBuilder builder = new StringBuilder();
        // Arrays.asList gives a fixed-size list that still allows reverse, so the logs print in
        // the opposite order to getLogs, one per line.
        List<String> logs = Arrays.asList(state.getLogs());

        Collections.reverse(logs);
        for (String str : logs) {
            builder.append(str).append("\n");
        }
        historyText.setText(builder);
    }

    private void showLimitFlags() {
        limitFlagsText.setText("");
        StringBuilder builder = new StringBuilder();
        // Adds one line per active limit in this fixed order; with no limit active, the text is
        // empty.
        if (state.isBrightnessLimited()) {
            builder.append("Brightness Limit").append("\n");
        }
        if (state.isHrrLimited()) {
            builder.append("HRR Limit").append("\n");
        }
        if (state.isCpLowLimited()) {
            builder.append("CP Low mode").append("\n");
        }
        if (state.isCpCoolingLimited()) {
            builder.append("CP Cooling Down mode").append("\n");
        }
        limitFlagsText.setText(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermal_limit_status);
        state = ThermalLimitManager.getInstance();

        temperatureText = (TextView) findViewById(R.id.temperatureText);
        lteFallbackText = (TextView) findViewById(R.id.lteThroughputText);
        limitFlagsText = (TextView) findViewById(R.id.limitFlagsText);
        historyText = (TextView) findViewById(R.id.historyText);

        // Draws every section immediately so the screen is filled before the first one-second
        // tick.
        showTemperature();
        showLteFallback();
        showLimitFlags();
        showHistory();

        View toolbar = findViewById(R.id.status_toolbar);

        ImageView imageView = (ImageView) toolbar.findViewById(R.id.nav_back_btn);
        imageView.setVisibility(View.GONE);

        imageView = (ImageView) toolbar.findViewById(R.id.menu_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new MenuButtonListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press gets the toast and is not passed to super; later presses, and all
        // other keys, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !backPressed) {
            backPressed = true;
            Toast.makeText(getApplicationContext(), "Press one more to close app.", Toast.LENGTH_LONG).show();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        backPressed = false;

        if (statusTask == null) {
            statusTask = (StatusPollTask) new StatusPollTask(this);
            statusTask.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        backPressed = false;

        if (statusTask.getStatus() == AsyncTask.Status.RUNNING) {
            statusTask.cancel(true);
            statusTask = null;
        }
    }
}

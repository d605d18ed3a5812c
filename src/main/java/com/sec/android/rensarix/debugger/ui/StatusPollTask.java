/*
 * Drives the status screen's periodic refresh: the background thread sleeps one second and then
 * publishes a tick, and each tick runs on the UI thread to redraw temperature, LTE fallback, limit
 * flags and history through the activity's static refresh helpers. The loop ends only when the
 * thread is interrupted, as cancel(true) from the activity's onStop does.
 */
package com.sec.android.rensarix.debugger.ui;

import android.os.AsyncTask;

public class StatusPollTask extends AsyncTask<Integer, Integer, Integer> {
    final ThermalLimitStatusActivity activity;

    public StatusPollTask(ThermalLimitStatusActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer poll(Integer... params) {
        try {
            while (true) {
                Thread.sleep(1000);
                publishProgress(0);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected void handleResult(Integer code) {
        // Delegates to AsyncTask's own onPostExecute; after a cancel, AsyncTask does not call
        // onPostExecute at all.
        super.onPostExecute(code);
    }

    protected void refreshUi(Integer ... progress) {
        ThermalLimitStatusActivity.refreshTemperature(activity);
        ThermalLimitStatusActivity.refreshLteFallback(activity);
        ThermalLimitStatusActivity.refreshLimitFlags(activity);
        ThermalLimitStatusActivity.refreshHistory(activity);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return poll(params);
    }

    @Override
    protected void onPostExecute(Integer code) {
        handleResult(code);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        refreshUi(progress);
    }
}

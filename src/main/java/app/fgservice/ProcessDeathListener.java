/*
 * Turns process deaths into message 1 for FgServiceFilterManager's handler, which drops the
 * matching filter entry.
 */
package app.fgservice;

import android.os.Message;

import app.process.monitor.ProcessEventListener;

class ProcessDeathListener extends ProcessEventListener {
    final FgServiceFilterManager manager;

    ProcessDeathListener(FgServiceFilterManager fgServiceFilterManager) {
        this.manager = fgServiceFilterManager;
    }

    @Override
    public void onProcessDied(int i, int i2) {
        Message obtainMessage = FgServiceFilterManager.getHandler(this.manager).obtainMessage(1);
        // The second callback argument is the value used as the filterEntries key.
        obtainMessage.arg1 = i2;
        FgServiceFilterManager.getHandler(this.manager).sendMessage(obtainMessage);
    }

    @Override
    public void onForegroundActivitiesChanged(int i, int i2, boolean z) {
    }
}

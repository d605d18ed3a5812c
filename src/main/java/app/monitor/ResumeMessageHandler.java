/*
 * Runs on the monitor's handler thread: message code 1, the only code AppResumeMonitor posts, runs
 * an update pass there, and any other code is ignored.
 */
package app.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResumeMessageHandler extends Handler {
    final AppResumeMonitor owner;

    ResumeMessageHandler(AppResumeMonitor monitor, Looper looper) {
        super(looper);
        this.owner = monitor;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.handleUpdateMessage(owner);
                break;
        }
    }
}

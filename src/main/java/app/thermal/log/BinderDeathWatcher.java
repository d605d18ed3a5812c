/*
 * Forces a heating-log save when the watched binder dies, so buffered lines reach disk without
 * waiting for the 30-minute throttle.
 */
package app.thermal.log;

import android.os.IBinder;

class BinderDeathWatcher implements IBinder.DeathRecipient {
    final ThrottledLogSaver owner;
    final HeatingLogManager log;

    BinderDeathWatcher(ThrottledLogSaver owner, HeatingLogManager log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void binderDied() {
        this.owner.requestSave(true);
    }
}

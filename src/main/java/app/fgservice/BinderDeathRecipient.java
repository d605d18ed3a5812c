/*
 * Forwards the death of a watched binder by calling SlowdownManager.resetSlowdownState for the
 * manager it was built with.
 */
package app.fgservice;

import android.os.IBinder;

class BinderDeathRecipient implements IBinder.DeathRecipient {
    final SlowdownManager manager;

    BinderDeathRecipient(SlowdownManager slowdownManager) {
        this.manager = slowdownManager;
    }

    @Override
    public void binderDied() {
        SlowdownManager.resetSlowdownState(this.manager);
    }
}

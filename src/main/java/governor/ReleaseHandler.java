/*
 * Handler bound to the given Looper that undoes a GovernorLhotse boost: a what=1 message that
 * arrives while boostActive is set calls cstateManager.release, clears boostActive and
 * interactive, then re-applies.
 */
package governor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReleaseHandler extends Handler {
    final GovernorLhotse governor;

    ReleaseHandler(GovernorLhotse governor, Looper l) {
        super(l);
        this.governor = governor;
    }

    @Override
    public void handleMessage(Message msg) {
        // The boostActive check turns a late or duplicate message into a no-op.
        if (msg.what == 1 && this.governor.boostActive) {
            this.governor.cstateManager.release();
            this.governor.boostActive = false;
            this.governor.interactive = false;
            this.governor.applyPending();
        }
    }
}

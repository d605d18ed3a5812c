/*
 * Handles messages on the looper that RamenGovernor.startGovernorThread creates. Message code 1
 * ends a running session: it releases cstateManager, clears running and gameFlag, and then calls
 * applyPending.
 */
package governor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class GovernorHandler extends Handler {
    final RamenGovernor owner;

    GovernorHandler(RamenGovernor oh, Looper looper) {
        super(looper);
        owner = oh;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 -> {
                // Guarded by running, so a repeated message does not release cstateManager a
                // second time.
                if (owner.running) {
                    owner.cstateManager.release();
                    owner.running = false;
                    owner.gameFlag = Boolean.FALSE;
                    owner.applyPending();
                } // end if,,
            }
        }
    }

}

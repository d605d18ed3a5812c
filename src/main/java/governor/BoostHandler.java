/*
 * Runs on the looper that GovernorMt6768 passes in and handles only message 3.
 * GovernorMt6768.boostPinned posts that message 300 ms after it writes 1 to the surfaceflinger
 * pinned_boost node, and this handler writes 0 back; other codes are ignored.
 */
package governor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.power.SysfsUtil;

class BoostHandler extends Handler {

    final GovernorMt6768 owner;

    BoostHandler(GovernorMt6768 owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3: {
                // Write sysfs and release boost
                SysfsUtil.writeSysfs(owner.tag, "/dev/stune/sf/schedtune.pinned_boost", "0");
            } break;
            // Ignore unknown message
            default: break;
        }
    }
}

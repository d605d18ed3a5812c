/*
 * Handles delayed messages for a LassenGovernor, which it reaches through the MainHandlerListener
 * that created it. Message code 1 writes the range strings "0-1" and "0-3" to two of the
 * governor's sysfs entries.
 */
package governor;

import android.os.Handler;
import android.os.Message;

class DelayedWriteHandler extends Handler {
    final MainHandlerListener owner;

    DelayedWriteHandler(MainHandlerListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            // Narrow the background CPU sets once the delayed message arrives
            this.owner.owner.writeSysfsNow(this.owner.owner.backgroundCpus, "0-" + Integer.toString(1));
            // writeSysfsNow leaves appliedValue unchanged, so a later applyPending rewrites these
            // files only if appliedValue differs from the value the governor wants then.
            this.owner.owner.writeSysfsNow(this.owner.owner.systemBackgroundCpus, "0-" + Integer.toString(3));
            break;
        // Any other message code is ignored.
        default:
            return;
        }
    }
}

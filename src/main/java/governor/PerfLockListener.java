/*
 * Turns heavy-user events into a performance hold for an Sm8550Governor. A value of 1 acquires the
 * owner's SemDvfsManager and a BoostFramework perf lock built from hint/value pairs, and any other
 * number releases both. The raw value is logged for every parsed event.
 */
package governor;

import android.util.BoostFramework;

import com.samsung.android.os.SemDvfsManager;

import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import app.performance.DeviceProfile;
import app.power.RensarixLog;
import polling.Event;

class PerfLockListener extends HeavyuserGeneratorBase {
    final Sm8550Governor owner;

    PerfLockListener(Sm8550Governor oh) {
        owner = oh;
    }
    public void handleEvent(HeavyuserEvent event) {
        // Integer.parseInt throws NumberFormatException on a non-numeric value, before anything is
        // logged or changed. "1" enables, while "0" or "2" disables.
        boolean enable = !(Integer.parseInt(event.getValue()) != 1);
        RensarixLog.logDebugTagged(owner.tag, "event.getValue() " + event.getValue());
        SemDvfsManager manager = Sm8550Governor.getDvfsManager(owner);
        if (enable) {
            manager.acquire();
            // isDmSeries selects the nine-pair list; otherwise only the first six pairs are sent.
            boolean big = DeviceProfile.isDmSeries;
            BoostFramework boostFramework = Sm8550Governor.getBoostFramework(owner);
            // perf lock hint/value pairs; the extended set adds three more pairs
            int[] lockHint = big ? new int[] {
                    1086996480, 2,
                    1128693760, 8,
                    1086799872, 7,
                    1077968896, 300,
                    1082130688, 600,
                    1087143936, 110,
                    1128890368, 4224000,
                    1128906752, 1804800,
                    1128923136, 1066000
            } : new int[] {
                    1086996480, 2,
                    1128693760, 8,
                    1086799872, 7,
                    1077968896, 300,
                    1082130688, 600,
                    1087143936, 110
            };
            boostFramework.perfLockAcquire(0, lockHint);
        } else {
            // Releases the same two holds that the enable branch acquires.
            manager.release();
            Sm8550Governor.getBoostFramework(owner).perfLockRelease();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((HeavyuserEvent) event);
    }
}

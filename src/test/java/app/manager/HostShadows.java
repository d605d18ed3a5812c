package app.manager;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.UserHandle;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;

/** What a device does and Robolectric lacks, for the host and every test (robolectric.properties). */
public class HostShadows {
    /** A device keeps sticky broadcasts sent to all users; Robolectric only sendStickyBroadcast's. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StickyAsUser extends ShadowContextImpl {
        @Implementation
        protected void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
            sendStickyBroadcast(intent);
        }
    }

    /** Allowed network types, which Robolectric lacks: a subscription allows every type. */
    @Implements(TelephonyManager.class)
    public static class Phone extends ShadowTelephonyManager {
        @Implementation
        protected long getAllowedNetworkTypesForReason(int reason) {
            return TelephonyManager.getAllNetworkTypesBitmask();
        }
    }

    /** Per-interface counters, which Robolectric lacks: no traffic on any interface. */
    @Implements(TrafficStats.class)
    public static class InterfaceTraffic extends ShadowTrafficStats {
        @Implementation
        protected static long getRxBytes(String iface) {
            return 0;
        }

        @Implementation
        protected static long getTxBytes(String iface) {
            return 0;
        }
    }
}

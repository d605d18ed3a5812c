package app.manager;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.UserHandle;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;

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

    /** Package protection, which Robolectric lacks: no package is protected from being stopped. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class UnprotectedPackages extends ShadowApplicationPackageManager {
        @Implementation
        protected boolean isPackageStateProtected(String packageName, int userId) {
            return false;
        }
    }

    /**
     * The device framework's plurals, which Robolectric's framework table lacks (the overheat dialogs' texts): one
     * that is missing reads as its id and its arguments.
     */
    @Implements(Resources.class)
    public static class DevicePlurals extends ShadowResources {
        @RealObject
        private Resources resources;

        @Implementation
        protected String getQuantityString(int id, int quantity, Object... formatArgs) {
            try {
                return reflector(ResourcesDirect.class, resources).getQuantityString(id, quantity, formatArgs);
            } catch (Resources.NotFoundException e) {
                return "#0x" + Integer.toHexString(id) + " " + Arrays.toString(formatArgs);
            }
        }
    }

    @ForType(Resources.class)
    interface ResourcesDirect {
        @Direct
        String getQuantityString(int id, int quantity, Object... formatArgs);
    }
}

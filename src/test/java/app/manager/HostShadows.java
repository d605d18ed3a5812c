/*
 * Fills in device behaviour for the host service under Robolectric. Device is the test
 * Application: on each onCreate it registers the device services with ShadowServiceManager and the
 * context, and sets the frequency tables. Tests reach the frequency and telephony services through
 * its static fields. The shadows replace single framework methods with fixed answers.
 * DeviceResources first tries the real lookup through the ResourcesDirect reflector and falls back
 * to readable placeholders when it fails.
 */
package app.manager;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.display.IDisplayManager;
import android.net.TrafficStats;
import android.os.CustomFrequencyManagerService;
import android.os.ICustomFrequencyManager;
import android.os.UserHandle;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISemTelephony;
import com.android.internal.telephony.SemTelephonyService;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.os.SemDvfsManager;
import com.samsung.android.wifi.SemWifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** What a device does and Robolectric lacks, for the host and every test (robolectric.properties). */
public class HostShadows {
    /**
     * The device the host and every test run on: it has frequency tables (CPU, ML-PID CPU, GPU, DDR), which the shipped
     * policy's caps come from, and from boot the device services the program looks up: the custom-frequency service,
     * the telephony extension, the display service, Wi-Fi (hotspot interface swlan0) and desktop mode.
     */
    public static class Device extends Application {
        /**
         * Static so tests can reach the instances the service talks to. Robolectric builds a fresh
         * Application for each test, so onCreate replaces them every time.
         */
        public static CustomFrequencyManagerService frequency;
        public static SemTelephonyService telephony;

        @Override
        public void onCreate() {
            frequency = new CustomFrequencyManagerService();
            // Binder services are found by name, and a ServiceManager lookup must use this exact
            // name to get this object.
            ShadowServiceManager.addBinderService("CustomFrequencyManagerService", ICustomFrequencyManager.class, frequency);
            telephony = new SemTelephonyService();
            ShadowServiceManager.addBinderService("isemtelephony", ISemTelephony.class, telephony);
            // Every call on this proxy returns null. A method with a primitive return type would
            // therefore throw NullPointerException on unboxing, so only void and object-returning
            // calls answer quietly.
            ShadowServiceManager.addBinderService("display", IDisplayManager.class,
                    (IDisplayManager) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] {IDisplayManager.class}, (proxy, method, args) -> null));
            SemWifiManager wifi = new SemWifiManager();
            // ThermalRadioJobTest expects swlan0 as the Wi-Fi traffic rule target.
            wifi.setWifiApInterfaceName("swlan0");
            shadowOf(this).setSystemService("sem_wifi", wifi);
            shadowOf(this).setSystemService("desktopmode", new SemDesktopModeManager());
            // Each row lists its frequencies highest first. The caps the tests assert, such as
            // 1800000, 1200000, 500000 and 2000000, are all entries of these rows, so changing a
            // row changes those expectations.
            SemDvfsManager.setSupportedFrequency(13, new int[] {2400000, 1800000, 1200000});
            SemDvfsManager.setSupportedFrequency(301993986, new int[] {2400000, 1800000, 1200000});
            SemDvfsManager.setSupportedFrequency(17, new int[] {700000, 500000});
            SemDvfsManager.setSupportedFrequency(805310466, new int[] {2000000});
        }
    }

    /** A device keeps sticky broadcasts sent to all users; Robolectric only sendStickyBroadcast's. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StickyAsUser extends ShadowContextImpl {
        @Implementation
        protected void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
            // The user is dropped, so the intent becomes an ordinary sticky broadcast that
            // registerReceiver(null, filter) can return, as ThermalSiopLevelJobTest.sticky relies
            // on.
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
     * The device framework's resources, which Robolectric's framework table lacks or holds empty: a missing plural or
     * text (the overheat dialogs', the low-battery toast's) reads as its id and its arguments; the brightness table
     * (17236051) has a row of no limits (-1) for each of the four gradients.
     */
    @Implements(Resources.class)
    public static class DeviceResources extends ShadowResources {
        /**
         * The shadowed Resources instance, which the reflector calls the real methods on.
         */
        @RealObject
        private Resources resources;

        @Implementation
        protected String getQuantityString(int id, int quantity, Object... formatArgs) {
            try {
                // The @Direct call runs the real Resources code; calling
                // resources.getQuantityString here would re-enter this shadow and recurse.
                return reflector(ResourcesDirect.class, resources).getQuantityString(id, quantity, formatArgs);
            } catch (Resources.NotFoundException e) {
                // For example, id 17 with the argument 3 reads "#0x11 [3]".
                return "#0x" + Integer.toHexString(id) + " " + Arrays.toString(formatArgs);
            }
        }

        @Implementation
        protected CharSequence getText(int id) {
            try {
                return reflector(ResourcesDirect.class, resources).getText(id);
            } catch (Resources.NotFoundException e) {
                return "#0x" + Integer.toHexString(id);
            }
        }

        @Implementation
        protected String[] getStringArray(int id) {
            // Unlike the two methods above, this one does not catch a missing id, so the
            // NotFoundException reaches the caller.
            String[] array = reflector(ResourcesDirect.class, resources).getStringArray(id);
            // Only an empty table under this id is replaced; a non-empty one passes through
            // unchanged.
            if (id == 17236051 && array.length == 0) {
                String noLimits = "-1,-1,-1,-1,-1,-1";
                return new String[] {noLimits, noLimits, noLimits, noLimits};
            }
            return array;
        }
    }

    @ForType(Resources.class)
    interface ResourcesDirect {
        @Direct
        String getQuantityString(int id, int quantity, Object... formatArgs);

        @Direct
        CharSequence getText(int id);

        @Direct
        String[] getStringArray(int id);
    }
}

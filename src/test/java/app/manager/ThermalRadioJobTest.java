/*
 * Follows a scenario's limits out to the radios. With the hotspot on, VtCallControl sets a Wi-Fi
 * traffic rule on swlan0 that steps down as AP rises, and the counts show in the wftp dump. Once a
 * subscription, radio power and service state are reported, a modem request goes out through the
 * telephony service. The dump's ipc command sends another one.
 */
package app.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.power.ServiceHolder;

import com.samsung.android.wifi.SemWifiManager;
import com.sec.android.rensarix.RensarixHost;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** A scenario's modem and Wi-Fi limits go out through ISemTelephony and SemWifiManager; the dump's ipc command too. */
@RunWith(RobolectricTestRunner.class)
public class ThermalRadioJobTest {
    @Test
    public void modemAndWifiLimits() throws Exception {
        // The request list is taken before start and only its last element is read later, so each
        // check sees the newest request.
        List<byte[]> requests = HostShadows.Device.telephony.getRequests();
        SemWifiManager wifi = (SemWifiManager) RuntimeEnvironment.getApplication().getSystemService("sem_wifi");
        ThermalStart.start();
        // 13 is the hotspot-enabled state, which makes swlan0 the rule target.
        ThermalStart.service.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        ThermalStart.idle();
        ServiceHolder.forwardStatus("VtCallControl", true);
        assertEquals("swlan0", wifi.getTCRuleTarget());
        assertEquals(40, wifi.getTCRuleLevel());
        // big data (and its throughput buckets) starts after 60 s; the hotspot limit steps to 20 at 44 C
        RensarixHost.advance(70, Duration.ofSeconds(1));
        ThermalStart.setAp(40f);
        ThermalStart.setAp(45f);
        assertEquals(20, wifi.getTCRuleLevel());
        ThermalStart.setAp(45.5f);
        String wftp = ThermalStart.dump("Thermal", "wftp");
        assertTrue(wftp, wftp.contains("HOTSPOT_INDEX_3_COUNT : 1"));

        TelephonyManager phone = ThermalStart.service.getSystemService(TelephonyManager.class);
        // Subscription 1 maps to the same TelephonyManager, and the test drives the listener
        // registered on it directly.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        shadowOf(ThermalStart.service.getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfoList(Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo()));
        ThermalStart.idle();
        PhoneStateListener listener = shadowOf(phone).getListener();
        listener.onRadioPowerStateChanged(1);
        listener.onServiceStateChanged(new ServiceState());
        // A real 300 ms wait before reading the newest request.
        Thread.sleep(300);
        assertArrayEquals(new byte[] {0x11, (byte) 0x98, 0, 7, 1, 0, 1}, requests.get(requests.size() - 1));

        // The ipc argument 1f is read as hex: the new request matches the previous one except for
        // its last byte, which is now 0x1f.
        ThermalStart.dump("Thermal", "ipc", "1f");
        assertArrayEquals(new byte[] {0x11, (byte) 0x98, 0, 7, 1, 0, 0x1f}, requests.get(requests.size() - 1));
    }
}

/*
 * Sets every precondition before the service is created: the lowBatSupported flag, the carrier
 * menu property, the secure setting and a 15 % sticky battery. Only then is subscription 1 on slot
 * 0 registered, with its TelephonyManager, and the scenario set is read right after with no looper
 * idle between. The toast check idles the main looper first, so the posted toast has been shown.
 */
package app.thermal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.power.FeatureFlags;
import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

/** With LTE fallback on (carrier menu and setting), 5G allowed on slot 0 and the battery at 15 %, LowBat turns on. */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryCpModeJobTest {
    @Test
    public void lowBatteryWithLteFallbackTurnsLowBatOn() {
        FeatureFlags.lowBatSupported = true;
        SystemProperties.set("CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu", "+ltefallbackmode");
        Application app = RuntimeEnvironment.getApplication();
        // A value of 1 switches the fallback setting on; together with the carrier menu entry
        // above, it makes LTE fallback count as on.
        Settings.Secure.putInt(app.getContentResolver(), "lte_fallback_mode_by_battery_low", 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15));
        Robolectric.buildService(RensarixService.class).create();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Maps subscription id 1 to this same TelephonyManager, so asking for the manager of
        // subscription 1 returns it.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("LowBat"));
        // its toast's text is a device framework string, which the host answers with its id
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#0x1040c18", ShadowToast.getTextOfLatestToast());
    }
}

package app.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.rensarix.debugger.ui.ThermalLimitStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import secretcode.SecretCodeReceiver;

/** The secret code broadcast, turned into an event by SecretCodeReceiver, opens the status screen. */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void dial(String code) {
        Intent intent = new Intent("com.samsung.android.action.SECRET_CODE", Uri.parse("android_secret_code://" + code));
        new ThermalLimitListener(ThermalLimitManager.getOrCreateInstance(app), app).onEventOccurred(new SecretCodeReceiver().createEvent(app, intent));
    }

    @Test
    public void codeOpensStatusScreen() {
        dial("7346733284");
        assertEquals(ThermalLimitStatusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherCodeOpensNothing() {
        dial("1234");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

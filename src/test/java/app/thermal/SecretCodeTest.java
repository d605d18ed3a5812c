/*
 * Creates the service and sends secret-code broadcasts through the application. One code must
 * start ThermalLimitStatusActivity, and any other code must start nothing. Each dial idles the
 * main looper so the receiver has handled the code before the started-activity queue is read.
 */
package app.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.debugger.ui.ThermalLimitStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the start: the secret code broadcast opens the status screen, another code nothing. */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void dial(String code) {
        app.sendBroadcast(new Intent("com.samsung.android.action.SECRET_CODE", Uri.parse("android_secret_code://" + code)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeOpensStatusScreen() {
        // The sticky battery broadcast is sent before the service is created, as in the other jobs
        // that start it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        Robolectric.buildService(RensarixService.class).create();
        // Runs the work posted during create before any code is sent.
        shadowOf(Looper.getMainLooper()).idle();
        dial("1234");
        // Null shows the wrong code started nothing, so the next entry read can only come from the
        // second code.
        assertNull(shadowOf(app).getNextStartedActivity());
        dial("7346733284");
        assertEquals(ThermalLimitStatusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Builds the whole service and checks two of its effects. A cover broadcast is sent on again under
 * another action, and the Others section of the binder dump lists fold counts per cold zone. The
 * dump goes through the binder returned by onBind into a temp file, so the text checked is what a
 * dump client reads.
 */
package app.monitor2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.sec.android.rensarix.RensarixService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the start: the cover relay, and dumpsys rensarix Others (the fold counts per cold zone). */
@RunWith(RobolectricTestRunner.class)
public class OthersDumpJobTest {
    @Test
    public void coverIsRelayedAndOthersDumpListsTheFoldZones() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        IBinder binder = service.onBind(null);
        // The cover state is relayed under the SSRM action.
        service.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
        // Idling the main looper lets the receiver run and send its relayed broadcast before the
        // recorded intents are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // get throws if no relayed intent was sent, which fails the test.
        Intent relayed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.ssrm.COVER_OPEN".equals(i.getAction())).findFirst().get();
        // The default of true makes this fail when the extra is missing, so it passes only when
        // false was carried over.
        assertFalse(relayed.getBooleanExtra("coverOpen", true));
        File file = File.createTempFile("dump", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The section name Others is the only dump argument, so only that section's output is
            // expected in the file.
            binder.dump(out.getFD(), new String[] {"Others"});
        }
        String dump = Files.readString(file.toPath());
        // The first check needs the header followed directly by the coldest zone's row with 1 in
        // its first column. The second matches only the start of the 0 to +5 row, with 5.
        assertTrue(dump, dump.contains("[Unfolding Counts]\n[-20 ~ -15],1,0,0001-01-01 00:00"));
        assertTrue(dump, dump.contains("[0 ~ +5],5,0,"));
    }
}

package app.monitor2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.sec.android.rensarix.RensarixService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** dumpsys rensarix Others: the fold counts per cold zone, from the start. */
@RunWith(RobolectricTestRunner.class)
public class OthersDumpJobTest {
    @Test
    public void othersDumpListsTheFoldZones() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        IBinder binder = Robolectric.buildService(RensarixService.class).create().get().onBind(null);
        File file = File.createTempFile("dump", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            binder.dump(out.getFD(), new String[] {"Others"});
        }
        String dump = Files.readString(file.toPath());
        assertTrue(dump, dump.contains("[Unfolding Counts]\n[-20 ~ -15],1,0,0001-01-01 00:00"));
        assertTrue(dump, dump.contains("[0 ~ +5],5,0,"));
    }
}

/*
 * Exercises the bartender provider directly. It inserts into the [all] table and a per-uid
 * app_power table, which also puts the uid into app_list_table. It then checks the pruning of rows
 * older than 8 hours, the db_time_change call that shifts stored times, and the set_db_upgrade
 * call that empties the tables.
 */
package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** content://com.sec.bartender.provider: per-uid tables, the 8-hour prune, the time shift and the upgrade call. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatsDBProviderTest {
    private static final String BASE = "content://com.sec.bartender.provider/";

    /**
     * start_time and time are set to the same instant in both inserts, with a fixed power of 1.5.
     */
    private static ContentValues all(long start, long time) {
        ContentValues v = new ContentValues();
        v.put("start_time", start);
        v.put("time", time);
        v.put("power", 1.5);
        return v;
    }

    /**
     * Reads the named column of the first row as a long and closes the cursor, so each query here
     * is used once.
     */
    private static long first(Cursor c, String column) {
        c.moveToFirst();
        long value = c.getLong(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    @Test
    public void appTablesJoinAllPruneAndShift() {
        BatteryStatsDBProvider provider = Robolectric.setupContentProvider(BatteryStatsDBProvider.class, "com.sec.bartender.provider");
        long now = System.currentTimeMillis();
        // Nine hours back is past the 8-hour limit, but the old row only goes when the next insert
        // runs the prune.
        provider.insert(Uri.parse(BASE + "[all]"), all(now - 9 * 3600000L, now - 9 * 3600000L));
        provider.insert(Uri.parse(BASE + "[all]"), all(now - 1000, now - 1000)); // prunes the 9-hour-old row
        ContentValues app = new ContentValues();
        app.put("app_start_time", now - 1000);
        app.put("app_time", now - 1000);
        app.put("app_power", 0.7);
        // The insert uses app_ column names, and the uid is carried in the path.
        provider.insert(Uri.parse(BASE + "app_power/10123"), app);

        assertEquals(1, provider.query(Uri.parse(BASE + "[all]"), null, null, null, null).getCount());
        // The one app_power insert gave app_list_table exactly one row, for uid 10123.
        assertEquals(1, provider.query(Uri.parse(BASE + "app_list_table"), null, null, null, null).getCount());
        assertEquals(now - 1000, first(provider.query(Uri.parse(BASE + "app_power/10123"), null, null, null, null), "start_time"));

        Bundle delta = new Bundle();
        // The delta is passed as a string, not as a long.
        delta.putString("key_delta_time", "60000");
        provider.call("db_time_change", null, delta);
        // Shifting the app row's time of now - 1000 by 60000 gives now + 59000.
        assertEquals(now + 59000, first(provider.query(Uri.parse(BASE + "app_power/10123"), null, null, null, null), "app_time"));

        provider.call("set_db_upgrade", null, null);
        assertEquals(0, provider.query(Uri.parse(BASE + "app_list_table"), null, null, null, null).getCount());
    }
}

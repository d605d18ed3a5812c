/*
 * Builds a DurationEvent from each game-create broadcast, converting the duration extra from
 * seconds to milliseconds.
 */
package game.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import polling.BroadcastEventGenerator;

public class DurationReceiver extends BroadcastEventGenerator {
    final int defaultDurationMs = 30000;
    private int duration = 0;
    final int unitMs = 1000;

    @Override
    public String resetForceLog() {
        return DurationReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.game.intent.action.GAME_CREATE");
        return intentFilter;
    }

    @Override
    public DurationEvent createEvent(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Defaults to 30000 ms when the intent has no extras. With extras but no duration_sec key,
        // the fallback 30 gives the same 30000, and a value of 5 gives 5000.
        this.duration = this.defaultDurationMs;
        if (extras != null) {
            this.duration = intent.getIntExtra("duration_sec", 30) * 1000;
        }
        return new DurationEvent(this.duration);
    }
}

/*
 * Listens for a single broadcast action and turns each matching intent's TYPE extra into a
 * MusicInfo event. createFilter declares the action; createEvent runs per intent, keeps the latest
 * type in currentType and substitutes an empty string when the extra is missing, so its events
 * never carry null.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Turns music info broadcasts into music info events.
 */
public class MusicInfoReceiver extends BroadcastEventGenerator {
    private String currentType = "";

    @Override
    public String resetForceLog() {
        return MusicInfoReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.CONTEXT_AWARE_MUSIC_INFO");
        return filter;
    }

    @Override
    public MusicInfo createEvent(Context context, Intent intent) {
        currentType = intent.getStringExtra("TYPE");

        if (currentType == null) {
            currentType = "";
        }

        return new MusicInfo(currentType);
    }
}

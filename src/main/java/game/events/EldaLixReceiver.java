/*
 * Turns each game touch-boost broadcast into a BoostTypeEvent carrying the intent's type extra.
 */
package game.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class EldaLixReceiver extends RegisteredEventGenerator {
    private String boostType = "off_game_touch_booster";

    @Override
    public String resetForceLog() {
        return EldaLixReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.intent.action.GAME_TOUCH_BOOST");
        return intentFilter;
    }

    @Override
    public BoostTypeEvent createEvent(Context context, Intent intent) {
        // The field starts with a default but is overwritten on every intent, so it becomes null
        // whenever the type extra is absent.
        this.boostType = intent.getStringExtra("type");
        return new BoostTypeEvent(this.boostType);
    }
}

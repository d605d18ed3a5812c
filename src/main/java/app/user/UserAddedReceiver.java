/*
 * Subscribes to the platform's user-added broadcast and answers each one with a fresh, empty
 * UserAddedEvent; no intent extras are read and no state is kept between broadcasts.
 */
package app.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class UserAddedReceiver extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return UserAddedReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_ADDED");
        return filter;
    }

    @Override
    public UserAddedEvent createEvent(Context context, Intent intent) {
        return new UserAddedEvent();
    }
}

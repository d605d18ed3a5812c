/*
 * Turns each ACTION_USER_PRESENT broadcast, which the system sends once the user is present after
 * the device wakes, into a new UserPresentEvent; no state is kept, so repeated broadcasts each
 * yield an event.
 */
package device.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class UserPresentReceiver extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return UserPresentReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }

    @Override
    public UserPresentEvent createEvent(Context context, Intent intent) {
        return new UserPresentEvent();
    }
}

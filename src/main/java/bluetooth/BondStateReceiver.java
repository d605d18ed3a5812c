/*
 * Converts device BOND_STATE_CHANGED broadcasts into BondStateEvent objects. createFilter
 * registers for that action, and createEvent reads the previous and current bond-state extras from
 * each intent. Both values are also kept in fields that start at Integer.MIN_VALUE.
 */
package bluetooth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class BondStateReceiver extends BroadcastEventGenerator {
    private int bondState = Integer.MIN_VALUE;
    private int previousBondState = Integer.MIN_VALUE;

    @Override
    public String resetForceLog() {
        return BondStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        return intentFilter;
    }

    @Override
    public BondStateEvent createEvent(Context context, Intent intent) {
        // If either extra is missing it becomes Integer.MIN_VALUE, so a half-filled intent still
        // produces an event.
        previousBondState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", Integer.MIN_VALUE);
        bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
        return new BondStateEvent(previousBondState, bondState);
    }
}

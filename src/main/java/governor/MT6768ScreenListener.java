package governor;

import battery.BatteryGeneratorBase;
import battery.BatteryState;

class MT6768ScreenListener extends BatteryGeneratorBase {

    final GovernorMt6768 owner;

    MT6768ScreenListener(GovernorMt6768 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(BatteryState batteryState) {
        if(batteryState == null) {
            return;
        }
        // Every non-null battery event starts a new handler thread and replaces the owner's
        // handler.
        owner.startThread();
    }
}

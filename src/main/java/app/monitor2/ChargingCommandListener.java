/*
 * Turns ChargingResult events into charging-test actions on a ChargingTester. "start" and "end"
 * bracket the test, and "afc" and "normal" write levels 100 and 70.
 */
package app.monitor2;

import app.diagnostic.ChargingResult;
import app.diagnostic.ChargingTestBase;
import app.power.RensarixLog;

import polling.Event;

class ChargingCommandListener extends ChargingTestBase {
    final ChargingTester owner;

    ChargingCommandListener(ChargingTester tester) {
        this.owner = tester;
    }

    public void handleCommand(ChargingResult result) {
        String command = result.getCommand();
        // Logging happens before the null check, so a missing command is still logged, as "cmd :
        // null".
        RensarixLog.logDebugTagged(ChargingTester.getTag(), "cmd : " + command);

        if (command == null) {
            return;
        }

        // Unknown commands fall through with no effect. The level commands only reach the sysfs
        // file between "start" and "end", because ChargingTester discards writes while inactive.
        switch (command) {
            case "start":
                ChargingTester.startCharging(owner);
                break;
            case "afc":
                ChargingTester.applyLevel(owner, 100);
                break;
            case "normal":
                ChargingTester.applyLevel(owner, 70);
                break;
            case "end":
                ChargingTester.stopCharging(owner);
                break;
        }
    }

    @Override
    public void onEventOccurred(Event e) {
        handleCommand((ChargingResult) e);
    }
}

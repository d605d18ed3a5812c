/*
 * Tracks Tx power-sharing state on BatteryMonitor and logs it. An enable or disable change is
 * logged. While sharing stays enabled, "Enabled" is logged on every event, with Connected or
 * Disconnected added when the second flag changes.
 */
package device.usage;

import app.thermal.ThermalManager;
import solvaro.SolvaRoBase;
import solvaro.SolvaRoResult;
import polling.Event;

class TxPowerSharingListener extends SolvaRoBase {
    final BatteryMonitor monitor;

    TxPowerSharingListener(BatteryMonitor bm){
        monitor = bm;
    }

    public void handleTxPower(SolvaRoResult prop) {
        String msg = "";
        if(monitor.txPowerEnabled != prop.hasFirstFlag()){
            msg += prop.hasFirstFlag() ? "Enabled" : "Disabled";
            monitor.txPowerEnabled = prop.hasFirstFlag();
        }
        // While sharing is enabled the state is always reported, with the connection change if any
        if(monitor.txPowerEnabled){
            msg = "Enabled";
            // The connection flag is only compared and stored while sharing is enabled, so a
            // connection change during disabled sharing is not recorded.
            if(monitor.txPowerConnected != prop.hasSecondFlag()){
                msg = "Enabled" + (prop.hasSecondFlag() ? ", Connected" : ", Disconnected");
                monitor.txPowerConnected = prop.hasSecondFlag();
            }
        }

        if(!msg.equals("")){
            ThermalManager.logSetting("[Tx Power Sharing] " + msg);
        }
    }

    @Override
    public void onEventOccurred(Event ev) {
        handleTxPower((SolvaRoResult) ev);
    }
}

/*
 * Decides on each HeavyuserEvent whether overheat monitoring should run, by combining the flags
 * other listeners store in OverheatMonitor, and starts or stops the session there.
 */
package app.overheat;

import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import app.power.AppPolicyManager;

import polling.Event;

class ScreenStateListener extends HeavyuserGeneratorBase {

    OverheatMonitor monitor;

    ScreenStateListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleStateEvent((HeavyuserEvent)event);
    }

    public void handleStateEvent(HeavyuserEvent event) {
        String state = event.getValue();
        // Only the values "1" and "2" count; any other value, including null, makes the device
        // ineligible and stops a running session.
        boolean screenIdle = "1".equals(state) || "2".equals(state);

        // The flags set by the other listeners are read only here, so a change in any of them
        // takes effect at the next event of this type.
        boolean eligible = screenIdle
                && !monitor.gameModeActive
                && !AppPolicyManager.isSystemApp(monitor.packageName)
                && !AppPolicyManager.isGameProfiled(monitor.packageName)
                && !monitor.netFlag
                && monitor.autoResetPending
                && !AppPolicyManager.isBrowser(monitor.packageName)
                && !monitor.powerModeActive
                && !monitor.batteryCharging
                && !monitor.desktopModeActive
                && !AppPolicyManager.isHeavyLoad(monitor.packageName);

        monitor.setEligible(eligible);
        // True when the settings engine reports the "GameSDK" component inactive; both this and
        // eligibility must hold for monitoring to run.
        monitor.setGameSdkEnabled(!monitor.settings.isComponentActive("GameSDK"));
        boolean shouldRun = monitor.isEligible() && monitor.isGameSdkEnabled();
        // updateMonitoring runs only on a change, after running is updated, so repeated events
        // with the same outcome neither restart the timer nor send another report.
        if(shouldRun != monitor.running) {
            monitor.running = shouldRun;
            monitor.updateMonitoring(shouldRun, state);
        }
    }
}

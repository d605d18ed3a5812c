/*
 * Mirrors telephony state into the owning manager. Radio power events pass isRadioOn to setBusy
 * and, on power-on, schedule both updaters a second later; service state events keep a
 * per-subscription flag table, turn ThermalStatus2's override on while any flag is true, pass
 * isNrDataNetwork to setFpsLocked, and rerun the updaters at once when the subscription id set
 * changed. Call and signal strength events are ignored.
 */
package app.thermal2;

import java.util.Set;

import telephony.sim.CallStateEvent;
import telephony.sim.RadioPowerEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class ThermalStateListener3 extends TelephonyEventDispatcher
{
    final ThermalRestrictionManager owner;

    ThermalStateListener3(ThermalRestrictionManager limitManager)
    {
        owner = limitManager;
    }

    @Override
    public void onRadioPowerEvent(RadioPowerEvent event)
    {
        ThermalRestrictionManager.setBusy(owner, event.isRadioOn());

        if (event.isPowerOn())
        {
            if (ThermalRestrictionManager.getCpLowController(owner) != null)
            {
                // Removing a pending run before posting makes a burst of power-on events end in
                // one run 1000 ms after the last.
                ThermalRestrictionManager.getHandler(owner).removeCallbacks(
                        ThermalRestrictionManager.getCpLowUpdater(owner));
                ThermalRestrictionManager.getHandler(owner).postDelayed(
                        ThermalRestrictionManager.getCpLowUpdater(owner), 1000);
            }

            if (ThermalRestrictionManager.getBackOffController(owner) != null)
            {
                ThermalRestrictionManager.getHandler(owner).removeCallbacks(
                        ThermalRestrictionManager.getBackOffUpdater(owner));
                ThermalRestrictionManager.getHandler(owner).postDelayed(
                        ThermalRestrictionManager.getBackOffUpdater(owner), 1000);
            }
        }
    }

    @Override
    public void onCallStateEvent(CallStateEvent event)
    {
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent event)
    {
        int subId = event.getSubscriptionId();
        Set packages = event.getSubscriptionIds();
        boolean hasNrFr = event.isNrConnected() || event.hasNrFrequencyRange();
        boolean isChanged = false;

        // A new id set clears the table so subscriptions no longer present cannot hold the
        // override on; a null set leaves both as they were.
        if (packages != null && !packages.equals(ThermalRestrictionManager.getAllowedPackages(owner)))
        {
            ThermalRestrictionManager.getLevels(owner).clear();

            ThermalRestrictionManager.setAllowedPackages(owner, packages);
            isChanged = true;
        }

        if (ThermalRestrictionManager.getLevels(owner).get(subId, false) != hasNrFr)
        {
            ThermalRestrictionManager.getLevels(owner).append(subId, hasNrFr);
        }

        // Recomputed from the whole table on every event, so one subscription losing its flag
        // clears the override only if no other still has it.
        ThermalStatus2.setOverrideEnabled(
                ThermalRestrictionManager.getLevels(owner).indexOfValue(true) >= 0);
        ThermalRestrictionManager.setFpsLocked(owner, event.isNrDataNetwork());

        if (isChanged)
        {
            if (ThermalRestrictionManager.getCpLowController(owner) != null)
            {
                ThermalRestrictionManager.getCpLowUpdater(owner).run();
            }

            if (ThermalRestrictionManager.getBackOffController(owner) != null)
            {
                ThermalRestrictionManager.getBackOffUpdater(owner).run();
            }
        }
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event)
    {
    }
}

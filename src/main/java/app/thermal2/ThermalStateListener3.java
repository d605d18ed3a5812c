package app.thermal2;

import java.util.Set;

import telephony.sim.CallStateEvent;
import telephony.sim.RadioPowerEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class ThermalStateListener3 extends TelephonyEventDispatcher
{
    final LimitManager owner;

    ThermalStateListener3(LimitManager limitManager)
    {
        owner = limitManager;
    }

    @Override
    public void onRadioPowerEvent(RadioPowerEvent event)
    {
        // The busy flag follows the radio-on state on every event.
        LimitManager.setBusy(owner, event.isRadioOn());

        // Both updaters are pushed 1000 ms out. removeCallbacks first means repeated power-on
        // events leave one pending run each.
        if (event.isPowerOn())
        {
            if (LimitManager.getCpLowController(owner) != null)
            {
                LimitManager.getHandler(owner).removeCallbacks(
                        LimitManager.getCpLowUpdater(owner));
                LimitManager.getHandler(owner).postDelayed(
                        LimitManager.getCpLowUpdater(owner), 1000);
            }

            if (LimitManager.getBackOffController(owner) != null)
            {
                LimitManager.getHandler(owner).removeCallbacks(
                        LimitManager.getBackOffUpdater(owner));
                LimitManager.getHandler(owner).postDelayed(
                        LimitManager.getBackOffUpdater(owner), 1000);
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

        // A changed non-null subscription set clears the per-subscription levels. A null set keeps
        // the previous one.
        if (packages != null && !packages.equals(LimitManager.getAllowedPackages(owner)))
        {
            LimitManager.getLevels(owner).clear();

            LimitManager.setAllowedPackages(owner, packages);
            isChanged = true;
        }

        // A missing subId reads as false, so an entry is written only when the value differs.
        if (LimitManager.getLevels(owner).get(subId, false) != hasNrFr)
        {
            LimitManager.getLevels(owner).append(subId, hasNrFr);
        }

        // Override stays on while any subscription holds true.
        ThermalStatus2.setOverrideEnabled(
                LimitManager.getLevels(owner).indexOfValue(true) >= 0);
        LimitManager.setFpsLocked(owner, event.isNrDataNetwork());

        // The controllers are re-evaluated only when the subscription set changed.
        if (isChanged)
        {
            if (LimitManager.getCpLowController(owner) != null)
            {
                LimitManager.getCpLowController(owner).reevaluate();
            }

            if (LimitManager.getBackOffController(owner) != null)
            {
                LimitManager.getBackOffController(owner).refresh();
            }
        }
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event)
    {
    }
}

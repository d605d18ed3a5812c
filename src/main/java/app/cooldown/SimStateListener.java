/*
 * Feeds telephony events to the thermal controller: radio power and per-subscription NR state are
 * stored there, while call-state and signal-strength events are ignored. Service state events keep
 * a per-subscription map of NR flags, and whether any flag is true becomes the controller's
 * NR-active flag. A new set of subscription ids resets that map and marks the thermal event
 * handler dirty so the next poll resends.
 */
package app.cooldown;

import java.util.Set;
import telephony.sim.CallStateEvent;
import telephony.sim.RadioPowerEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class SimStateListener extends TelephonyEventDispatcher {

    final ThermalController owner;

    SimStateListener(ThermalController controller) {
        owner = controller;
    }

    @Override
    public void onCallStateEvent(CallStateEvent event) {
    }

    @Override
    public void onRadioPowerEvent(RadioPowerEvent event) {
        ThermalController.setRadioOn(owner, event.isRadioOn());

        // Power-on forces a resend: the handler is marked dirty and polled at once.
        if (event.isPowerOn() && ThermalController.getThermalEventHandler(owner) != null) {
            ThermalController.getThermalEventHandler(owner).markDirty();
            ThermalController.getThermalEventHandler(owner).schedulePoll();
        }
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent event) {
        int subId = event.getSubscriptionId();
        Set subIds = event.getSubscriptionIds();
        boolean boolParam = event.isNrConnected();

        boolean restricted = boolParam;
        // A subscription counts as on NR when connected or when an NR frequency range is reported.
        if (!boolParam) {
            restricted = event.hasNrFrequencyRange() ? true : false;
        }

        boolean updated = false;

        // A null id set keeps the current one; a different set discards every stored flag.
        if (subIds != null && !subIds.equals(ThermalController.getSubscriptionIds(owner))) {
            ThermalController.getNrStateMap(owner).clear();
            ThermalController.setSubscriptionIds(owner, subIds);
            updated = true;
        }

        // Unknown ids default to false, so a false reading for a new id stores nothing.
        Boolean current = (Boolean) ThermalController.getNrStateMap(owner).get(subId, Boolean.FALSE);

        if (current.booleanValue() != restricted) {
            ThermalController.getNrStateMap(owner).append(subId, restricted);
        }

        ThermalController.setNrActive(owner, ThermalController.getNrStateMap(owner).indexOfValue(Boolean.TRUE) >= 0);

        if (updated && ThermalController.getThermalEventHandler(owner) != null) {
            ThermalController.getThermalEventHandler(owner).markDirty();
        }
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event) {
    }
}

package telephony.sim;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

class PhoneStateCallback extends PhoneStateListener {
    final PhoneStateTracker owner;

    public PhoneStateCallback(PhoneStateTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        int intValue;
        // mSubId is the listener's own subscription field, and -1 is used when it is unset.
        Integer mSubId = this.mSubId;
        if (mSubId == null) {
            intValue = -1;
        } else {
            intValue = mSubId.intValue();
        }
        PhoneStateTracker phoneStateTracker = owner;
        phoneStateTracker.setLastEvent(new CallStateEvent(intValue, PhoneStateTracker.getSubscriptionIds(phoneStateTracker), state, phoneNumber));
        owner.hasStateChanged();
    }

    @Override
    public void onRadioPowerStateChanged(int state) {
        int intValue;
        Integer mSubId = this.mSubId;
        if (mSubId == null) {
            intValue = -1;
        } else {
            intValue = mSubId.intValue();
        }
        PhoneStateTracker phoneStateTracker = owner;
        // powerOn is true only on a transition into state 1. A stored 0 followed by a new 1 gives
        // true, and once the stored value is 1, a repeated 1 gives false.
        phoneStateTracker.setLastEvent(new RadioPowerEvent(intValue, PhoneStateTracker.getSubscriptionIds(phoneStateTracker), state, PhoneStateTracker.getRadioPowerState(owner) != 1 && state == 1));
        owner.hasStateChanged();
        // Updated after publishing, so the event compares against the previous state.
        PhoneStateTracker.setRadioPowerState(owner, state);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        int intValue;
        // A null service state produces no event.
        if (serviceState == null) {
            return;
        }
        Integer mSubId = this.mSubId;
        if (mSubId == null) {
            intValue = -1;
        } else {
            intValue = mSubId.intValue();
        }
        PhoneStateTracker phoneStateTracker = owner;
        phoneStateTracker.setLastEvent(new ServiceStateEvent(intValue, PhoneStateTracker.getSubscriptionIds(phoneStateTracker), serviceState.getNrState(), serviceState.getNrFrequencyRange(), PhoneStateTracker.getTelephonyManager(owner).getDataNetworkType()));
        owner.hasStateChanged();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        int intValue;
        Integer mSubId = this.mSubId;
        if (mSubId == null) {
            intValue = -1;
        } else {
            intValue = mSubId.intValue();
        }
        PhoneStateTracker phoneStateTracker = owner;
        phoneStateTracker.setLastEvent(new SignalStrengthEvent(intValue, PhoneStateTracker.getSubscriptionIds(phoneStateTracker), signalStrength));
        owner.hasStateChanged();
    }
}

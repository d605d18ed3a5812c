/*
 * Mirrors speaker audio state into the tracker's SPK entries: state 2 marks the speaker active
 * with a level of volume / 5 rounded up, and any other state marks it inactive with level 0.
 * Generic events are cast and passed to handleSpeakerEvent.
 */
package app.thermal2;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;

import polling.Event;
import audiostate.AudioStateBase;
import audiostate.AudioStateInfo;

class SpeakerStateListener extends AudioStateBase {

    final ThermalComponentTracker owner;



    SpeakerStateListener(ThermalComponentTracker tracker) {
        owner = tracker;
    }


    public void handleSpeakerEvent(AudioStateInfo info) {
        boolean active = info.getState() == 2;
        if (active) {
            ThermalComponentTracker.getActiveComponents(owner)[ComponentInfo.SPK.getId()] = true;
            int[] levels = ThermalComponentTracker.getComponentLevels(owner);
            int ordinal = ComponentInfo.SPK.getId();
            double value = (double) info.getVolume();
            // E.g. volume 12 gives ceil(2.4) = 3, and volume 0 gives level 0 while still active.
            levels[ordinal] = (int) Math.ceil(value / 5.0);
        } else {
            ThermalComponentTracker.getActiveComponents(owner)[ComponentInfo.SPK.getId()] = false;
            ThermalComponentTracker.getComponentLevels(owner)[ComponentInfo.SPK.getId()] = 0;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleSpeakerEvent((AudioStateInfo) event);
    }
}

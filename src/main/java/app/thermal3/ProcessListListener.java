/*
 * Stores the uid list from each active-playback event in AudioServerMonitor.listeners. It sets
 * inCall when that list contains the owner's audioState; HeavyLoadListener uses inCall to
 * attribute audio server usage.
 */
package app.thermal3;

import audio.ActiveUidsEvent;
import audio.AudioPlaybackSourceBase;
import polling.Event;

class ProcessListListener extends AudioPlaybackSourceBase {

    final AudioServerMonitor owner;

    ProcessListListener(AudioServerMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onProcessList((ActiveUidsEvent) event);
    }

    public void onProcessList(ActiveUidsEvent pUids) {
        owner.listeners = pUids.getUids();
        owner.inCall = owner.listeners.contains(owner.audioState);
    }

}

/*
 * Copies the uid from each foreground-process event into AudioServerMonitor.audioState. The
 * playback, recording and CPU-load listeners compare against that uid.
 */
package app.thermal3;

import app.monitor.ForegroundProcessProviderBase;
import app.monitor.ProcessStateEvent;
import polling.Event;

class ProcessNameListener extends ForegroundProcessProviderBase {

    final AudioServerMonitor owner;

    ProcessNameListener(AudioServerMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onProcessName((ProcessStateEvent) event);
    }

    public void onProcessName(ProcessStateEvent state) {
        owner.audioState = state.getUid();
    }

}

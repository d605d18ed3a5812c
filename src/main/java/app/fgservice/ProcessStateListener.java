/*
 * Replaces FgServiceFilterManager's allowedUids with the uids of each ActiveUidsEvent and posts
 * message 3 so filters are re-evaluated with the new exemptions. The event's set is stored as it
 * is.
 */
package app.fgservice;

import audio.ActiveUidsEvent;
import audio.AudioPlaybackSourceBase;
import polling.Event;

class ProcessStateListener extends AudioPlaybackSourceBase {
    final FgServiceFilterManager manager;

    ProcessStateListener(FgServiceFilterManager fgServiceFilterManager) {
        this.manager = fgServiceFilterManager;
    }

    public void handleStateEvent(ActiveUidsEvent activeUidsEvent) {
        FgServiceFilterManager.setAllowedUids(this.manager, activeUidsEvent.getUids());
        FgServiceFilterManager.getHandler(this.manager).sendMessage(FgServiceFilterManager.getHandler(this.manager).obtainMessage(3));
    }

    @Override
    public void onEventOccurred(Event event) {
        handleStateEvent((ActiveUidsEvent) event);
    }
}

package mitavik;

import com.samsung.android.remoteappmode.SemRemoteAppModeManager;

import java.util.Iterator;

class MitaVikCallback implements SemRemoteAppModeManager.MitaVikListener {
    final MitaVikMonitor owner;

    MitaVikCallback(MitaVikMonitor owner) {
        this.owner = owner;
    }

    /**
     * Every listener from the owner's iterator must be a MitaVikListenerBase or the cast
     * fails.
     */
    public void onMitaVikStateChanged(boolean on) {
        Iterator listenerIterator = owner.getListenerIterator();

        MitaVikListenerBase base;

        while (listenerIterator.hasNext()) {
            base = (MitaVikListenerBase) listenerIterator.next();
            base.onMitaVikChanged(on);
        }
    }
}

/*
 * Rebroadcasts the cover state. Each CoverOpenEvent becomes an intent carrying the same
 * "coverOpen" boolean, sent through the controller's context to every user. Its events come from
 * CoverOpenReceiver via the generator identifier inherited from CoverReceiverBase.
 */
package app.monitor2;

import android.content.Intent;
import android.os.UserHandle;

import app.cover.CoverOpenEvent;
import app.cover.CoverReceiverBase;

import polling.Event;

class CoverOpenBroadcaster extends CoverReceiverBase {
    final ChargingController owner;

    CoverOpenBroadcaster(ChargingController controller) {
        this.owner = controller;
    }

    public void broadcastCoverOpen(CoverOpenEvent event) {
        Intent intent = new Intent("com.samsung.ssrm.COVER_OPEN");
        intent.putExtra("coverOpen", event.getOpen());
        owner.context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    @Override
    public void onEventOccurred(Event event) {
        broadcastCoverOpen((CoverOpenEvent) event);
    }
}

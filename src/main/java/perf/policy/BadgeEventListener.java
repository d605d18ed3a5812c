/*
 * Stores each incoming event as the controller's current badge state and then immediately
 * re-evaluates it, so updateBadge always sees the latest event.
 */
package perf.policy;

import app.receiver.MusicInfo;
import app.receiver.NamedComponentBase;
import polling.Event;

class BadgeEventListener extends NamedComponentBase {
    final BadgeController owner;

    BadgeEventListener(BadgeController controller) {
        this.owner = controller;
    }

    public void onBadgeEvent(MusicInfo event) {
        BadgeController.setBadgeState(this.owner, event);
        BadgeController.applyBadge(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onBadgeEvent((MusicInfo)event);
    }
}

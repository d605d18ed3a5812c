/*
 * Media resource listener for Exynos980Governor. Whether the event lists any pids is passed to
 * setScreenOn and the governor reapplies, so an event with no pids passes false.
 */
package governor;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class GenericTaskListener extends MediaProviderBase {

    final Exynos980Governor owner;

    GenericTaskListener(Exynos980Governor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        MediaResourceState mediaState = (MediaResourceState) event;
        Exynos980Governor.setScreenOn(owner, mediaState.hasPids());
        owner.applyPending();
    }
}

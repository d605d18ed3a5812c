package governor;

import media.MediaProviderBase;
import media.MediaResourceState;

class GenericTaskListener extends MediaProviderBase {

    final Exynos980Governor owner;

    GenericTaskListener(Exynos980Governor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(MediaResourceState mediaState) {
        // screenOn follows whether media holds any pids; a null state throws.
        Exynos980Governor.setScreenOn(owner, mediaState.hasPids());
        owner.applyPending();
    }
}

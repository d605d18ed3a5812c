/*
 * Video-status listener, driven by GovernorExynos990's ten-second polling tick, that stores the
 * enabled flag in featureState. When the flag is set, applyGovernor writes the LIGHTVIDEO level
 * unless an earlier branch wins.
 */
package governor;

import videostatus.VideoStatusEvent;
import videostatus.VideoStatusGeneratorBase;
import polling.Event;

class Exynos990FeatureListener extends VideoStatusGeneratorBase {
    final GovernorExynos990 governor;

    Exynos990FeatureListener(GovernorExynos990 governor) {
        this.governor = governor;
    }

    public void handleFeature(VideoStatusEvent event) {
        if (event == null) {
            return;
        }
        boolean enabled = event.getEnabled();
        // Re-applying only when the value changes means unchanged polls do not call applyPending
        // on every tick.
        if (this.governor.featureState != enabled) {
            this.governor.featureState = enabled;
            this.governor.applyPending();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleFeature((VideoStatusEvent) event);
    }
}

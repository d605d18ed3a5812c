/*
 * Receives display resolution events, stores each as the owner's display state and reloads DVFS
 * policy for the new height through DisplaySizeManager.applyDvfsPolicy.
 */
package app.dvfs;

import app.display.AbstractResolutionGenerator;
import app.display.ResolutionResult;

import polling.Event;

class DisplaySizeListener extends AbstractResolutionGenerator {
    final DisplaySizeManager owner;

    DisplaySizeListener(DisplaySizeManager owner) {
        this.owner = owner;
    }

    public void onDisplayChanged(ResolutionResult displayState) {
        DisplaySizeManager.setDisplayState(this.owner, displayState);
        this.owner.applyDvfsPolicy(DisplaySizeManager.getDisplayState(this.owner).getHeight());
    }

    @Override
    public void onEventOccurred(Event event) {
        // Every event that reaches this listener is treated as a ResolutionResult.
        onDisplayChanged((ResolutionResult) event);
    }
}

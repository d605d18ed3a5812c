/*
 * Copies a LimitState flag into the S5e9925Governor's inputActive field and re-applies.
 */
package governor;

import polling.Event;
import pelneria.LimitProviderBase;
import pelneria.LimitState;

class S5e9925TouchListener extends LimitProviderBase {
    final S5e9925Governor governor;

    S5e9925TouchListener(S5e9925Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(LimitState limitEvent) {
        if (limitEvent == null) {
            return;
        }
        // While inputActive is true, responsiveness 2 no longer selects PERFORMANCE, and
        // evaluation falls through to the pid branch.
        S5e9925Governor.setInputActive(this.governor, limitEvent.getLimit());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((LimitState) e);
    }
}

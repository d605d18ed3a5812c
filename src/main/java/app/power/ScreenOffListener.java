/*
 * On each UserAddedEvent, asks the AppPolicyManager it was built with to run collectSystemApps.
 * Other event types fail the cast.
 */
package app.power;

import app.user.AbstractUserAddedGenerator;
import app.user.UserAddedEvent;

import polling.Event;

class ScreenOffListener extends AbstractUserAddedGenerator {
    final AppPolicyManager manager;

    ScreenOffListener(AppPolicyManager appPolicyManager) {
        this.manager = appPolicyManager;
    }

    public void handleScreenOff(UserAddedEvent userAddedEvent) {
        this.manager.collectSystemApps();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleScreenOff((UserAddedEvent) event);
    }
}

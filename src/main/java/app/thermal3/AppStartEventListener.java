/*
 * Turns app-start events of the form "action/source" into boostAppStart calls, skipping launches
 * whose source is AppStartBooster's default package.
 */
package app.thermal3;

import appstart.AppStartEvent;
import appstart.AppStartGeneratorBase;
import polling.Event;

class AppStartEventListener extends AppStartGeneratorBase {
    final AppStartBooster manager;

    AppStartEventListener(AppStartBooster appStartBooster) {
        manager = appStartBooster;
    }

    public void handleStartEvent(AppStartEvent evt) {
        if (evt == null)
            return;

        // For example, "start_short/pkg" gives action "start_short" and source "pkg". Java's split
        // drops trailing empty strings, so a value made only of slashes yields zero tokens.
        String[] tokens = evt.getValue().split("/");
        if (tokens.length == 0)
            return;

        boolean shouldBoost = false;
        String action = tokens[0];

        if (tokens.length >= 2) {
            // The source is stored before the default-package check, so a skipped launch still
            // updates launchSource.
            manager.launchSource = tokens[1];
            if (AppStartBooster.getDefaultPackage().equals(manager.launchSource))
                return;
        }

        if ("start_short".equals(action) || "start_home".equals(action)) {
            shouldBoost = true;
        }

        // Short and home launches use a 1500 ms status timeout; others, including "start", use
        // defaultDelay, such as 4000, 6000 or 2000 ms.
        manager.boostAppStart(shouldBoost ? 1500 : AppStartBooster.getDefaultDelay(manager), action);
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleStartEvent((AppStartEvent) evt);
    }
}

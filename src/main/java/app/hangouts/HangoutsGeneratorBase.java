/*
 * Routes every subclass listener to the generator keyed by HangoutsNotifier's class name.
 */
package app.hangouts;

import polling.SimpleEventListener;

public abstract class HangoutsGeneratorBase implements SimpleEventListener
{
    public String getGeneratorIdentifier() {
        return HangoutsNotifier.class.getName();
    }
}

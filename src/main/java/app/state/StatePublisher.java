/*
 * Lets any code publish an integer state through the single StatePublisher registered by start2.
 * publish is ignored before start2 has run and when the value equals the last one published.
 */
package app.state;

import android.content.Context;

import polling.EventGenerator;

public class StatePublisher extends EventGenerator {

    private static StatePublisher instance = null;
    private static int lastValue = -1;

    public static void publish(int state){
        if (instance != null && lastValue != state){
            instance.setLastEvent( new StateMessage(state) );
            instance.hasStateChanged();
            lastValue = state;
        }
    }

    @Override
    public String resetForceLog() { return StatePublisher.class.getName(); }

    @Override
    public void start2(Context context) {
        instance = this;
    }
}

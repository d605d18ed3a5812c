/*
 * Listener base that names StatsdStartedReceiver as its event generator.
 */
package anomaly;

import polling.SimpleEventListener;

public abstract class DetectorGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return StatsdStartedReceiver.class.getName();
    }
}

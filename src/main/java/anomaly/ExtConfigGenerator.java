/*
 * Listener base that names ExtConfigObserver as its event generator.
 */
package anomaly;

import polling.SimpleEventListener;

public abstract class ExtConfigGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ExtConfigObserver.class.getName();
    }
}

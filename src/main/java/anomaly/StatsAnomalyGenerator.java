/*
 * Listener base that names StatsConfigGenerator as its event generator.
 */
package anomaly;

import polling.SimpleEventListener;

public abstract class StatsAnomalyGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return StatsConfigGenerator.class.getName();
    }
}

/*
 * Base for auto-booster listeners; its generator identifier is AutoBoosterReceiver's fully
 * qualified class name.
 */
package app.carmode;

import polling.SimpleEventListener;

public abstract class AbstractAutoBoosterGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return AutoBoosterReceiver.class.getName();
    }
}

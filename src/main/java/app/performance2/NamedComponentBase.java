/*
 * Abstract event listener base that names ResponsivenessObserver, by its class name, as its event
 * generator.
 */
package app.performance2;

import polling.SimpleEventListener;

public abstract class NamedComponentBase implements SimpleEventListener  {
    @Override
    public String getGeneratorIdentifier() {
        return ResponsivenessObserver.class.getName();
    }
}

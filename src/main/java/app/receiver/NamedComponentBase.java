/*
 * Abstract event listener base that names MusicInfoReceiver, by class name, as its generator.
 */
package app.receiver;

import polling.SimpleEventListener;

public abstract class NamedComponentBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return MusicInfoReceiver.class.getName();
    }
}

package app.cover;

import polling.SimpleEventListener;

public abstract class CoverReceiverBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        // Returns the same string as CoverOpenReceiver.resetForceLog(), so every subclass names
        // that receiver as its generator.
        return CoverOpenReceiver.class.getName();
    }
}

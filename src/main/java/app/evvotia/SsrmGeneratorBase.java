package app.evvotia;

import polling.SimpleEventListener;

public abstract class SsrmGeneratorBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        // Returns the same string as SsrmStatusReceiver.resetForceLog, since both are taken from
        // that class name.
        return SsrmStatusReceiver.class.getName();
    }

}

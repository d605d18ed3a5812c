package app.hqm;

import polling.SimpleEventListener;

public abstract class HqmEventBase implements SimpleEventListener
{
    @Override
    public String getGeneratorIdentifier()
    {
        // Must match HqmReceiver.resetForceLog so listeners bind to that generator.
        return HqmReceiver.class.getName();
    }
}

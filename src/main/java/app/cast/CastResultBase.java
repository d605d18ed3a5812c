package app.cast;

import polling.SimpleEventListener;

public abstract class CastResultBase implements SimpleEventListener
{
    @Override
    public String getGeneratorIdentifier()
    {
        // Must match CastSentResultProvider.resetForceLog so listeners bind to that generator.
        return CastSentResultProvider.class.getName();
    }
}

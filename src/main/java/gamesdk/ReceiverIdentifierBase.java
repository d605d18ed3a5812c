package gamesdk;

import polling.SimpleEventListener;

public abstract class ReceiverIdentifierBase
implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
	// Returns the same string as GameSdkReceiver.resetForceLog; keep the two equal.
	return GameSdkReceiver.class.getName();
    }
}

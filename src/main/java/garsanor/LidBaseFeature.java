package garsanor;

import polling.SimpleEventListener;

/**
 * Returns the same name as GarsaNorFeature.resetForceLog, so keep the two in step.
 */
public abstract class LidBaseFeature extends Object implements SimpleEventListener {
	@Override
	public String getGeneratorIdentifier() {
		// Returns the same name as ScpmFeature.resetForceLog, so keep the two in step.
		return GarsaNorFeature.class.getName();
	}
}

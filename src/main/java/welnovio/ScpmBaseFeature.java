/*
 * Names ScpmFeature as its generator, the same name ScpmFeature.resetForceLog returns.
 */
package welnovio;

import polling.SimpleEventListener;

public abstract class ScpmBaseFeature extends Object implements SimpleEventListener {
	@Override
	public String getGeneratorIdentifier() {
		return ScpmFeature.class.getName();
	}
}

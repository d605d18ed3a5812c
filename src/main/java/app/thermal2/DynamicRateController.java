/*
 * Limiter that maps a level onto the dual-camera-disable flag of SiopBroadcaster and then requests
 * a SIOP broadcast. Any level other than -1 disables dual camera, and -1 allows it.
 */
package app.thermal2;

/**
 * Limiter implementation for setting dual camera disable
 *
 */

class DynamicRateController extends Limiter {
	/**
	 * -1 is the starting level and the value that clears the disable flag.
	 */
	private int rate = -1;

	final ThermalRestrictionManager owner;

  /**
	 * constructor
	 *
	 * @param owner the owning restriction manager
	 */
	public DynamicRateController(ThermalRestrictionManager owner) {
		super(owner, false, false);
    this.owner = owner;
	}

	@Override
	public int getLevel() {
		return rate;
	}

	@Override
	public void applyLevel(int fps) {
		// Repeating the current level sets nothing and sends nothing.
		if (this.rate == fps) {
			return;
		}
		SiopBroadcaster.setDualCameraDisable(fps != -1);
		SiopBroadcaster.requestBroadcast();
		this.rate = fps;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DR:");
		sb.append(String.format("%2d", rate));
		return sb.toString();
	}
}

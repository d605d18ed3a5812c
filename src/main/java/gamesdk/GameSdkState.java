/*
 * Event value that carries a single game-SDK enabled flag, set when the event is constructed.
 */
package gamesdk;

import polling.Event;

public class GameSdkState implements Event {
	boolean enabled;

	public GameSdkState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}

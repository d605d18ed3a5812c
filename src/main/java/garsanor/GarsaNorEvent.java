/*
 * Carries a reported state, and only state 1 counts as the lid being closed.
 */
package garsanor;

import polling.Event;

public class GarsaNorEvent implements Event {
	private int state;
	
	public GarsaNorEvent(int state) {
		this.state = state;
	}
	
	public boolean isLidClosed() {
		boolean closed = false;
		if (this.state == 1)
			closed = true;
		return closed;
	}
}

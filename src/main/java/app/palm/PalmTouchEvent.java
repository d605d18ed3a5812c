/*
 * Event carrying whether the last input-event broadcast reported a palm touch.
 */
package app.palm;

import polling.Event;

public class PalmTouchEvent implements Event {
	private boolean touched;

	public PalmTouchEvent(boolean touched) {
		this.touched = touched;
	}

	public boolean getTouched() {
		return this.touched;
	}
}

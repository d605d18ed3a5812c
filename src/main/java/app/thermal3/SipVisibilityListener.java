/*
 * Forwards each input-method visibility change to SipStartController.updateVisibility while
 * holding the SipState instance's monitor, so sipNew and sipChanged are updated under that lock;
 * with no SipState instance the event is dropped.
 */
package app.thermal3;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class SipVisibilityListener extends AbstractInputMethodProvider { final SipStartController controller;
	SipVisibilityListener(SipStartController controller)
	{
		this.controller = controller;
	}

	public void onVisibilityChanged(InputMethodVisibilityState data)
	{
		SipState state = SipState.getInstance();

		if(state == null)
			return;

		synchronized(state)
		{
			controller.updateVisibility(state, data.getVisible());
		}
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onVisibilityChanged((InputMethodVisibilityState)event);
	}
}

/*
 * Sets the shared CameraControlMonitor's audioModeCall flag to true only for the in-call and
 * in-communication audio modes; the traffic listeners read it to allow the slower 12-sample
 * trigger.
 */
package app.thermal3;

import android.media.AudioManager;

import audio.AudioModeSourceBase;
import audio.ModeChangedEvent;
import polling.Event;

class VideoStateListener extends AudioModeSourceBase { final CameraControlMonitor controller;
	VideoStateListener(CameraControlMonitor controller)
	{
		this.controller = controller;
	}

	public void onModeChanged(ModeChangedEvent data)
	{
		int mode = data.getMode();

		controller.audioModeCall = (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION);
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onModeChanged((ModeChangedEvent)event);
	}
}

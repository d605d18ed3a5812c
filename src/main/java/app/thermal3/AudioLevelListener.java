/*
 * Each polled traffic batch advances two consecutive-sample counters on the shared
 * CameraControlMonitor, and CameraControl is forwarded as true when either counter reaches its
 * limit.
 */
package app.thermal3;

import java.util.ArrayList;

import app.power.ServiceHolder;
import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;

class AudioLevelListener extends TrafficEventBase { final CameraControlMonitor controller;
	AudioLevelListener(CameraControlMonitor controller)
	{
		this.controller = controller;
	}

	@Override
	public void onBatch(ArrayList list)
	{
		if(!controller.controlActive)
			return;
		// A counter at its limit, from this listener or AudioSampleListener, stops further
		// counting until CameraControlMonitor.update resets every counter to -1.
		if(controller.highCountA == 6 || controller.highCountC == 6)
			return;
		if(controller.highCountB == 12 || controller.highCountD == 12)
			return;
		// Raise CameraControl once the rate stays high for enough consecutive samples
		double rate = ((UsageItem)list.get(list.size()-1)).getRate();
		// Counters start at -1, so seven consecutive samples above 128 take highCountA from -1 to
		// 6 and fire; samples in either band advance highCountB.
		if(rate > 128)
		{
			controller.highCountA++;
			controller.highCountB++;

			if(controller.highCountA != 6 && controller.highCountB != 12)
				return;
		}
		else
		{
			// At or below 128 the fast counter restarts; the slow one survives above 30 but fires
			// at 12 only in call audio mode.
			controller.highCountA = -1;

			if(!(rate > 30))
			{
				controller.highCountB = -1;
				return;
			}
			else
			{
				controller.highCountB++;

				if(!controller.audioModeCall || controller.highCountB != 12)
					return;
			}
		}
		ServiceHolder.forwardStatus("CameraControl", true);
	}
}

/*
 * Applies the same two-counter rule to the transmit rate of the last TrafficTotals in each polled
 * batch, using highCountC for rates above 128 and highCountD for rates above 30, and forwards
 * CameraControl true at 6 or 12.
 */
package app.thermal3;

import java.util.ArrayList;

import app.power.ServiceHolder;
import traffic.TrafficSampleListenerBase;
import traffic.TrafficTotals;

class AudioSampleListener extends TrafficSampleListenerBase { final CameraControlMonitor controller;
	AudioSampleListener(CameraControlMonitor controller)
	{
		this.controller = controller;
	}

	@Override
	public void onBatch(ArrayList data)
	{
		if(!controller.controlActive)
			return;
		// All four counters are checked, so a limit reached by either listener stops both until
		// update resets them.
		if(controller.highCountA == 6 || controller.highCountC == 6)
			return;
		if(controller.highCountB == 12 || controller.highCountD == 12)
			return;
		double rate = ((TrafficTotals)data.get(data.size()-1)).getSourceThreeTxRate();
		if(rate > 128)
		{
			controller.highCountC++;
			controller.highCountD++;

			if(controller.highCountC != 6 && controller.highCountD != 12)
				return;
		}
		else
		{
			// In the 30 to 128 band only highCountD advances, and it triggers only in call audio
			// mode.
			controller.highCountC = -1;

			if(!(rate > 30))
			{
				controller.highCountD = -1;
				return;
			}
			else
			{
				controller.highCountD++;

				if(!controller.audioModeCall || controller.highCountD != 12)
					return;
			}
		}
		ServiceHolder.forwardStatus("CameraControl", true);
	}
}

/*
 * On each screen-on event, writes a trigger index and a duration to the vibrator sysfs nodes when
 * the stored battery temperature is at or below a threshold, taken from the
 * dev.rensarix.motor.test property or a fixed default.
 */
package app.thermal3;

import android.os.SystemProperties;

import app.power.SysfsUtil;
import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class VibratorTestListener extends ScreenStateProviderBase { final VibratorController controller;
	VibratorTestListener(VibratorController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onEventOccurred(ScreenStateEvent data)
	{
		if(data.isScreenOn())
		{
			String str = SystemProperties.get("dev.rensarix.motor.test", "");

			// With the property unset, the fixed trigger 34 and value 1000 are written only at or
			// below -100.
			if("".equals(str))
			{
				if(controller.temperature <= -100)
				{
					SysfsUtil.writeSysfs(controller.TAG, controller.cpTriggerPath, "34");
					SysfsUtil.writeSysfs(controller.TAG, controller.enablePath, "1000");
				}
			}
			else
			{
				// Format: "<max temperature>;<trigger index>;<duration>"
				String[] params = str.split(";");

				// A property such as 5;20;500 writes 20 and 500 when the temperature is at most 5;
				// other field counts do nothing, and a non-numeric threshold is caught and
				// printed.
				if(params.length == 3)
				{
					try
					{
						if(controller.temperature <= Integer.parseInt(params[0]))
						{
							SysfsUtil.writeSysfs(controller.TAG, controller.cpTriggerPath, params[1]);
							SysfsUtil.writeSysfs(controller.TAG, controller.enablePath, params[2]);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}

		}
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onEventOccurred((ScreenStateEvent)event);
	}
}

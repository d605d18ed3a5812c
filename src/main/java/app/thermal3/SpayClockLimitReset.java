/*
 * Timer task that forwards SpayClockLimit as false once the controller's 60-second delay expires.
 */
package app.thermal3;

import app.power.ServiceHolder;

class SpayClockLimitReset implements Runnable { final SpayClockLimitController controller;
	SpayClockLimitReset(SpayClockLimitController controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		ServiceHolder.forwardStatus("SpayClockLimit", false);
	}
}

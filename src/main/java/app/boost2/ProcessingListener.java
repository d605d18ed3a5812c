/*
 * Keeps inputBusy in step with the display config: either low-power back-data-off or minimal
 * battery use sets it, which releases both requests. BoostManager also reads the value returned at
 * registration as the starting state.
 */
package app.boost2;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class ProcessingListener extends ConfigGeneratorBase
{
    final BoostManager boost;

    ProcessingListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(DisplayConfig event)
    {
        if (event == null) return;

        boost.inputBusy = event.isLowPowerBackDataOff() || event.isMinimalBatteryUse();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((DisplayConfig)event);
    }
}

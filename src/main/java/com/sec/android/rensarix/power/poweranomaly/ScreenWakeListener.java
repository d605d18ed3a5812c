/*
 * Resets the ScreenWakeStats it was built with whenever an HQM update request arrives, after
 * logging the request. onEventOccurred casts the generic event to HqmRequest before forwarding it.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;
import polling.Event;
import app.power.RensarixLog;

class ScreenWakeListener extends HqmEventBase
{
    final ScreenWakeStats controller;

    ScreenWakeListener(ScreenWakeStats controller)
    {
        this.controller = controller;
    }

    /**
     * Any HQM update request resets ScreenWakeStats. The request's contents are not read.
     */
    public void onScreenWakeStats(HqmRequest hqmRequest)
    {
        RensarixLog.logDebugTagged(controller.tag, "PowerAnomaly Screen Wake Stats : HQM_UPDATE_REQ");
        controller.reset();
    }

    @Override
    public void onEventOccurred(Event hqmRequest)
    {
        // An event of any other type throws ClassCastException at this cast.
        onScreenWakeStats((HqmRequest) hqmRequest);
    }
}

/*
 * Relays screen on/off events to a LimitStatBigData owner and logs each state under the owner's
 * tag.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.power.RensarixLog;
import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ScreenOnOffListener extends ScreenStateProviderBase {
  final LimitStatBigData owner;
  
  ScreenOnOffListener(LimitStatBigData owner) {
    this.owner = owner;
  }
  
  @Override
  public void onEventOccurred(ScreenStateEvent event) {
    if (event == null) return;
    
    RensarixLog.logDebugTagged(owner.tag, "ScreenOnOffReceiver ScreenState = " + event.isScreenOn());
    
    // refresh runs before setScreenOn, so it sees the screen state from before this event.
    LimitStatBigData.refresh(owner);
    LimitStatBigData.setScreenOn(owner, event.isScreenOn());
  }
  
  @Override
  public void onEventOccurred(Event event) {
    onEventOccurred((ScreenStateEvent)event);    
  }
};

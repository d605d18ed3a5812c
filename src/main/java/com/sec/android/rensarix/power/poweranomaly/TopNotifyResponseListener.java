/*
 * Receives each high-CPU list event, logs it under the Controllers tag, and hands the event's
 * killing list to the owning Controllers' handleSmKillList; an event of another type fails the
 * cast with ClassCastException.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.highcpu.AbstractHighCpuGenerator;
import app.highcpu.HighCpuListEvent;
import app.power.RensarixLog;
import polling.Event;

import java.util.ArrayList;

class TopNotifyResponseListener
  extends AbstractHighCpuGenerator
{
  final Controllers owner;
  
  TopNotifyResponseListener(Controllers owner)
  {
    this.owner = owner;
  }
  
  public void onTopNotifyResponse(HighCpuListEvent event)
  {
    RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "ACTION_TOP_NOTIFY_RESPONSE");
    ArrayList killingList = event.getKillingList();
    this.owner.handleSmKillList(killingList);
  }
  
  @Override
  public void onEventOccurred(Event event)
  {
    onTopNotifyResponse((HighCpuListEvent)event);
  }
}

/*
 * Forwards each polled event, cast to TimeSetResult, to the owner's onActionResponse hook; an
 * event of another type fails the cast with ClassCastException.
 */
package com.sec.android.rensarix.power.poweranomaly;

import R.TimeReceiverBase;
import R.TimeSetResult;
import polling.Event;

class ActionResponseListener
  extends TimeReceiverBase
{
  final PowerGatherer owner;
  
  ActionResponseListener(PowerGatherer owner)
  {
    this.owner = owner;
  }
  
  public void onResponse(TimeSetResult result)
  {
    this.owner.onActionResponse(result);
  }
  
  @Override
  public void onEventOccurred(Event event)
  {
    onResponse((TimeSetResult)event);
  }
}

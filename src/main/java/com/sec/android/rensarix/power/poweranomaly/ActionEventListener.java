/*
 * Forwards each polled event, cast to DateChangedResult, to the owner's onActionEvent hook; an
 * event of another type fails the cast with ClassCastException.
 */
package com.sec.android.rensarix.power.poweranomaly;

import R.DateChangedResult;
import R.DateReceiverBase;
import polling.Event;

class ActionEventListener
  extends DateReceiverBase
{
  final PowerGatherer owner;
  
  ActionEventListener(PowerGatherer owner)
  {
    this.owner = owner;
  }
  
  public void onEvent(DateChangedResult result)
  {
    this.owner.onActionEvent(result);
  }
  
  @Override
  public void onEventOccurred(Event event)
  {
    onEvent((DateChangedResult)event);
  }
}

/*
 * Generator for the wireless power sharing TX event broadcast; it passes the integer "tx_event"
 * extra into a SolvaRoResult.
 */
package solvaro;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class  SolvaRoReceiver  extends BroadcastEventGenerator{
	

	@Override
	public String resetForceLog() {
		return  SolvaRoReceiver.class .getName();
	}

	@Override
	public IntentFilter  createFilter() {
			IntentFilter  filter = new IntentFilter();
			filter.addAction("com.samsung.server.BatteryService.action.WIRELESS_POWER_SHARING_TX_EVENT");

		return filter;
	}

	@Override
	public SolvaRoResult createEvent(Context context, Intent intent) {
		// The extra defaults to -1 when absent; -1 has every bit set, so both flag checks in
		// SolvaRoResult then return true.
		int  flags = intent.getIntExtra("tx_event", -1);
		return  new  SolvaRoResult(flags);
	}
	
}

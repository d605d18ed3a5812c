/*
 * Traffic batch listener that accumulates byte counts and the last item's rates on the
 * UsageTracker, then records a sample of the running byte total while the tracker collects.
 */
package device.usage;

import java.util.ArrayList;

import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;

class NetTrafficListener extends TrafficEventBase {

	final UsageTracker monitor;

	NetTrafficListener(UsageTracker monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onBatch(ArrayList events) {
		for (Object o : events) {
			UsageItem uiEv = (UsageItem)o; 
				this.monitor.rxBytes += uiEv.getRxBytes();
				this.monitor.rxBytes += uiEv.getTxBytes();
						
				// Rates are overwritten for each item, so only the batch's last item remains,
				// divided by 1024.
				this.monitor.rxMbps = ((double)uiEv.getRxRate())/1024.0;
				this.monitor.txMbps = ((double)uiEv.getTxRate())/1024.0;
		}

		if ((this.monitor.running) && (this.monitor.rssiRecords != null)) {
			
			ElapsedSample sample = new ElapsedSample(this.monitor.rxBytes);
			this.monitor.rssiRecords.add(sample);
		}
		
	}
	
}

/*
 * Sparse poller that fetches process CPU tracker info from the custom frequency manager service
 * and turns up to maxProcesses of its entries into ProcessCpuUsage records, each with a percentage
 * of total CPU time. trackerInfo and processUsages hold the latest sample. Both are null when the
 * service is missing or the remote call fails.
 */
package cpuusage;

import android.os.CpuStatsInfo;
import android.os.CpuTrackerInfo;
import android.os.ICustomFrequencyManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.ArrayList;

import polling.SparsePoller;

public class CpuUsageCollector extends SparsePoller {

	private CpuTrackerInfo trackerInfo;

	private ArrayList processUsages;

	/**
	 * Cap on how many entries buildUsageList converts; with 8 entries, only indexes 0 to 4 are
	 * used.
	 */
	private int maxProcesses = 5;

	private ICustomFrequencyManager fm = null;

	public CpuUsageCollector() {
	}

	@Override
	public CpuTrackerResult createEvent() {
		// The lookup is repeated on each poll until it yields a proxy, which is then cached.
		if (this.fm == null) {
			this.fm = ICustomFrequencyManager.Stub.asInterface(
					ServiceManager.getService("CustomFrequencyManagerService"));
		}

		try {
			if (this.fm != null) {
				this.trackerInfo = this.fm.getProcessCpuUsage(null);
			} else
				this.trackerInfo = null;
		} catch (RemoteException e) {
			e.printStackTrace();
			this.trackerInfo = null;
		}

		// The list is built only from fresh tracker info; without it, the usages are null, not
		// empty.
		this.processUsages = (this.trackerInfo != null) ? buildUsageList() : null;
		return new CpuTrackerResult(this.trackerInfo, this.processUsages);
	}

	/**
	 * Requires trackerInfo to be non-null, which createEvent checks before calling. A null or
	 * empty stats list gives an empty list.
	 */
	public ArrayList buildUsageList() {
		ArrayList curCpuStatsList = this.trackerInfo.curCpuStatsList;
		ArrayList usages = new ArrayList();

		if (curCpuStatsList != null && curCpuStatsList.size() > 0) {
			for (int i = 0; i < curCpuStatsList.size() && i < this.maxProcesses; i++) {
				ProcessCpuUsage usage = new ProcessCpuUsage();
				usage.name = ((CpuStatsInfo) curCpuStatsList.get(i)).name;
				usage.pid = ((CpuStatsInfo) curCpuStatsList.get(i)).pid;
				usage.uid = ((CpuStatsInfo) curCpuStatsList.get(i)).uid;
				// Share = (user time + system time) * 100 / total CPU time; for example, (30 + 20)
				// * 100 / 400 = 12.5 percent.
				usage.usage = ((((CpuStatsInfo) curCpuStatsList.get(i)).rel_utime
						+ ((CpuStatsInfo) curCpuStatsList.get(i)).rel_stime) * 100.0D) / this.trackerInfo.totalCpuTime;
				// Every entry gets the tracker's single sample time.
				usage.lastSampleTime = this.trackerInfo.lastSampleTime;
				usages.add(usage);
			}
		}

		return usages;
	}

	@Override
	public String getName() {
		return CpuUsageCollector.class.getName();
	}

}

/*
 * Measures how long each app stays in the foreground during a collection period and reports the
 * top apps. flush() logs an entry for the app already in front and sets running. After that,
 * PackageEventListener appends one AppUsageEntry per foreground change and closes the previous
 * one. update() clears running, folds the log into one summed entry per package and empties the
 * log, and toJson and toString read that summary. The log, running and lastPackage are shared with
 * the listeners, and the log is changed under the lock returned by getLock().
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.SynchronizedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class ForegroundAppTimeTracker extends MonitorBase {
	/**
	 * Shared with PackageEventListener through getLock(), so appends there and the folding in
	 * update() never interleave.
	 */
	private static final Object LOCK = new Object();
	static Object getLock() {
		return LOCK;
	}
	/**
	 * Maps a package name to its summed entry and is rebuilt by each update(). The first entry
	 * seen for a package becomes the map value, and later entries are added into it.
	 */
	HashMap usageByApp;
	
	long totalDuration;
	
	/**
	 * Counts every logged entry at or before the update time, whatever its window mode.
	 */
	int totalCount;
	
	PackageEventListener packageListener;
	
	DesktopModeListener desktopListener;
	
	SynchronizedList usageLog = new SynchronizedList(new ArrayList());
	
	boolean multiWindow = false;
	
	/**
	 * Set by PackageEventListener on each foreground change even while not running, so flush() can
	 * open the next period with the app already in front.
	 */
	String lastPackage = "";
	
	boolean desktopMode = false;
	
	@Override
	public void stop() {
		this.running = false;
		synchronized (LOCK) {
			if (this.usageLog != null && this.usageLog.size() > 0)
				this.usageLog.clear();
			return;
		}
	}
	
	@Override
	public void update(long until) {
		// Stops the listener from appending while the log is folded; flush() sets it again.
		this.running = false;
		this.usageByApp = new HashMap<>();
		this.totalDuration = 0L;
		this.totalCount = 0;
		synchronized (LOCK) {
			if (this.usageLog != null && this.usageLog.size() > 0) {
				for (AppUsageEntry appUsageEntry : (Iterable<AppUsageEntry>) this.usageLog) {
					long startTime = appUsageEntry.startTime;
					// Entries started after the given time are not summed, but the clear below
					// still drops them.
					if (startTime <= until) {
						// A later entry for the same package adds its finished duration or, if it
						// is still open, the time from its start to until. For example, start 1000
						// and until 4000 add 3000 ms, and the count rises above the 1 the first
						// entry began with.
						if (this.usageByApp.containsKey(appUsageEntry.packageName)) {
							if (appUsageEntry.durationMs > 0L) {
								((AppUsageEntry) this.usageByApp.get(appUsageEntry.packageName)).durationMs += appUsageEntry.durationMs;
							} else {
								((AppUsageEntry) this.usageByApp.get(appUsageEntry.packageName)).durationMs += until - appUsageEntry.startTime;
							}
							((AppUsageEntry) this.usageByApp.get(appUsageEntry.packageName)).count++;
						} else {
							// an entry still in the foreground is counted up to the given time
							if (appUsageEntry.durationMs <= 0L)
								appUsageEntry.durationMs = until - appUsageEntry.startTime;
							this.usageByApp.put(appUsageEntry.packageName, appUsageEntry);
						}
						// Only multi-window entries feed totalDuration; totalCount below rises for
						// every kept entry.
						if (appUsageEntry.multiWindow)
							if (appUsageEntry.durationMs > 0L) {
								this.totalDuration += appUsageEntry.durationMs;
							} else {
								this.totalDuration += until - appUsageEntry.startTime;
							}
						this.totalCount++;
					}
				}
				this.usageLog.clear();
			}
			return;
		}
	}
	
	@Override
	public String getInfo() {
		return null;
	}
	
	@Override
	public String getCode() {
		String code;
		if (this.desktopMode) {
			code = "O";
		} else {
			code = "X";
		}
		return code;
	}
	
	@Override
	public String getExtra() {
		return null;
	}
	
	@Override
	public void start(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.packageListener = new PackageEventListener(this);
		this.desktopListener = new DesktopModeListener(this);
		MonitorManager monitorManager = MonitorManager.getInstance(context);
		monitorManager.processEvent(this.packageListener);
		monitorManager.processEvent(this.desktopListener);
	}
	
	@Override
	public void flush() {
		if (this.lastPackage != null) {
			// Opens the period with the app that was already in front, so its time counts even
			// without a new foreground event.
			AppUsageEntry usageEntry = new AppUsageEntry(this.lastPackage, this.multiWindow);
			synchronized (LOCK) {
				this.usageLog.add(usageEntry);
			}
		}
		// Set only after the opening entry is added, so listener entries follow it in the log and
		// the next change closes it.
		this.running = true;
	}
	
	@Override
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder("\"FGA\":\"");
		// With no summary the builder is emptied and "" is returned. Otherwise the text reads, for
		// example, "FGA":"4t,A[2]=30s, B[1]=10s", with a closing quote and comma.
		if (this.usageByApp != null && this.usageByApp.size() > 0) {
			stringBuilder.append(this.totalCount);
			stringBuilder.append("t,");
			ArrayList arrayList = new ArrayList();
			for (AppUsageEntry appUsageEntry : (Collection<AppUsageEntry>) this.usageByApp.values())
				arrayList.add(appUsageEntry);
			// An ascending sort by duration followed by a reverse gives the longest first.
			Collections.sort(arrayList);
			Collections.reverse(arrayList);
			// Up to five apps are all shown, and six or more are cut to three. For example, 5 apps
			// print 5 and 6 apps print 3.
			int limit = (arrayList.size() > 5) ? 3 : arrayList.size();
			for (int index = 0; index < limit; index++) {
				if (index != 0)
					stringBuilder.append(", ");
				stringBuilder.append(((AppUsageEntry) arrayList.get(index)).packageName);
				stringBuilder.append("[");
				stringBuilder.append(((AppUsageEntry) arrayList.get(index)).count);
				stringBuilder.append("]=");
				// Whole seconds, truncated: 30500 ms prints 30s.
				stringBuilder.append(((AppUsageEntry) arrayList.get(index)).durationMs / 1000L);
				stringBuilder.append("s");
			}
			stringBuilder.append("\",");
		} else {
			stringBuilder.setLength(0);
		}
		return stringBuilder.toString();
	}
	
	@Override
	public void refresh(long time) {}
	
	@Override
	public boolean hasPendingData() {
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder(" [FGA INFO] ");
		if (this.usageByApp != null && this.usageByApp.size() > 0) {
			stringBuilder.append("Total ");
			stringBuilder.append(this.totalCount);
			// A count of one prints "time", and two or more print "times".
			stringBuilder.append((this.totalCount > 1) ? " times, " : " time, ");
			ArrayList arrayList = new ArrayList();
			for (AppUsageEntry appUsageEntry : (Collection<AppUsageEntry>) this.usageByApp.values())
				arrayList.add(appUsageEntry);
			Collections.sort(arrayList);
			Collections.reverse(arrayList);
			String[] topNames = new String[3];
			long[] topSeconds = new long[3];
			int limit = (arrayList.size() > 5) ? 3 : arrayList.size();
			for (int index = 0; index < limit; index++) {
				if (index != 0)
					stringBuilder.append(", ");
				stringBuilder.append(((AppUsageEntry) arrayList.get(index)).packageName);
				stringBuilder.append("[");
				stringBuilder.append(((AppUsageEntry) arrayList.get(index)).count);
				stringBuilder.append("]=");
				stringBuilder.append(((AppUsageEntry) arrayList.get(index)).durationMs / 1000L);
				stringBuilder.append("s");
				if (index < 3) {
					topNames[index] = ((AppUsageEntry) arrayList.get(index)).packageName;
					topSeconds[index] = ((AppUsageEntry) arrayList.get(index)).durationMs / 1000L;
				}
			}
		} else {
			stringBuilder.append("NULL");
		}
		return stringBuilder.toString();
	}
}

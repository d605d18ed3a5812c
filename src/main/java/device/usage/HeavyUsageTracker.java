/*
 * Collects which heavy-use scenarios were active during a collection period and sorts the apps
 * seen in them into camera, game and navigation lists. refresh() reads the active scenario and
 * complex names from SsrmSettingsEngine and, while running, logs a TimedEntry for each qualifying
 * scenario. flush() logs the current scenario and sets running. update() clears running, builds
 * the summary lists from entries up to the given time and empties the log, and getExtra, toJson
 * and toString read those lists under the class lock.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.ProcessManager;
import app.power.SynchronizedList;
import app.thermal2.SsrmSettingsEngine;

import java.util.ArrayList;

public class HeavyUsageTracker extends MonitorBase {
	/**
	 * Guards the summary lists, which update() replaces and getExtra, toJson and toString read.
	 */
	private static final Object LOCK = new Object();
	/**
	 * Built anew only by an update() that finds a non-empty log; an empty log leaves the previous
	 * lists unchanged.
	 */
	ArrayList cameraHeavyApps;
	ArrayList gameHeavyApps;
	ArrayList navigationHeavyApps;
	BioStateLogger stateListener;
	DisplayEventListener foregroundListener;
	/**
	 * Holds the last scenario name seen by refresh() while running, including names that are not
	 * logged, and flush() opens the next period with it.
	 */
	String currentApp;
	String packageTag;
	/**
	 * Built by every refresh(): active complex names, and for the field below active scenario
	 * names other than "default", each followed by a space.
	 */
	String appListText;
	String allAppListText;
	SynchronizedList usageLog = new SynchronizedList(new ArrayList());
	/**
	 * Holds unique scenario keys from the last update() in first-seen order, and stays null until
	 * an update() finds a non-empty log.
	 */
	ArrayList extraApps = null;
	
	@Override
	public void stop() {
		this.running = false;
		// Drops logged entries but keeps the last summary lists.
		if (this.usageLog != null && this.usageLog.size() > 0)
			this.usageLog.clear();
	}
	
	@Override
	public void update(long until) {
		synchronized (LOCK) {
			this.running = false;
			if (this.usageLog != null && this.usageLog.size() > 0) {
				this.extraApps = new ArrayList();
				this.cameraHeavyApps = new ArrayList();
				this.gameHeavyApps = new ArrayList();
				this.navigationHeavyApps = new ArrayList();
				for (int index = 0; index < this.usageLog.size(); index++) {
					long timestamp = ((TimedEntry) this.usageLog.get(index)).timestamp;
					String key = ((TimedEntry) this.usageLog.get(index)).key;
					// Entries newer than until, or without a key, are skipped and then lost when
					// the log is cleared below.
					if (timestamp <= until && key != null) {
						if (!this.extraApps.contains(key))
							this.extraApps.add(key);
						// With uid U and value V the entry reads "U%%%V". The uid comes from
						// the package recorded with the entry, not from the key.
						String entry = ProcessManager.findUidByProcessName(this.context, ((TimedEntry) this.usageLog.get(index)).value) + "%%%" + ((TimedEntry) this.usageLog.get(index)).value;
						// Matching is by substring, so one key can land in several lists; a key
						// containing both Game and Navigation is added to both.
						if (key.contains("VtCall") || key.contains("Camera")) {
							if (!this.cameraHeavyApps.contains(entry))
								this.cameraHeavyApps.add(entry);
						}
						if (key.contains("Game") && !this.gameHeavyApps.contains(entry))
							this.gameHeavyApps.add(entry);
						if (key.contains("Navigation") && !this.navigationHeavyApps.contains(entry))
							this.navigationHeavyApps.add(entry);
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
		return null;
	}
	
	@Override
	public String getExtra() {
		StringBuffer stringBuffer = new StringBuffer();
		synchronized (LOCK) {
			StringBuffer section;
			// Each non-empty list becomes one line such as "HEAVY_CAMERA:U1%%%P1|U2%%%P2": the
			// substring drops the last "|" and a newline is added.
			if (this.cameraHeavyApps != null && this.cameraHeavyApps.size() > 0) {
				section = new StringBuffer();
				section.append("HEAVY_CAMERA:");
				for (Object app : this.cameraHeavyApps)
					section.append((String) app + "|");
				stringBuffer.append(section.substring(0, section.length() - 1) + "\n");
			}
			if (this.gameHeavyApps != null && this.gameHeavyApps.size() > 0) {
				section = new StringBuffer();
				section.append("HEAVY_GAME:");
				for (Object app : this.gameHeavyApps)
					section.append((String) app + "|");
				stringBuffer.append(section.substring(0, section.length() - 1) + "\n");
			}
			if (this.navigationHeavyApps != null && this.navigationHeavyApps.size() > 0) {
				section = new StringBuffer();
				section.append("HEAVY_NAVIGATION:");
				for (Object app : this.navigationHeavyApps)
					section.append((String) app + "|");
				stringBuffer.append(section.substring(0, section.length() - 1) + "\n");
			}
		}
		// Drops the final newline; with every list empty the buffer is empty and "" is returned.
		return (stringBuffer.length() > 1) ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
	}
	
	@Override
	public void start(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.stateListener = new BioStateLogger();
		this.foregroundListener = new DisplayEventListener(this);
		MonitorManager monitorManager = MonitorManager.getInstance(context);
		monitorManager.processEvent(this.stateListener);
		monitorManager.processEvent(this.foregroundListener);
	}
	
	@Override
	public void flush() {
		if (this.currentApp != null) {
			// Opens the period with the scenario already active, so it is logged even if refresh()
			// does not run again before update().
			TimedEntry timedEntry = new TimedEntry(this.currentApp, this.packageTag);
			this.usageLog.add(timedEntry);
		}
		this.running = true;
	}
	
	@Override
	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder("\"EXTRA\":\"");
		synchronized (LOCK) {
			// Keys are joined by ", " into "EXTRA":"k1, k2",; with no keys the builder is emptied
			// and "" is returned.
			if (this.extraApps != null && this.extraApps.size() > 0) {
				for (int index = 0; index < this.extraApps.size(); index++) {
					if (index == 0) {
						stringBuilder.append((String) this.extraApps.get(index));
						continue;
					}
					stringBuilder.append(", ");
					stringBuilder.append((String) this.extraApps.get(index));
				}
				stringBuilder.append("\",");
			} else {
				stringBuilder.setLength(0);
			}
		}
		return stringBuilder.toString();
	}
	
	@Override
	public void refresh(long time) {
		ArrayList scenarioNames = SsrmSettingsEngine.getInstance().getActiveScenarioNames();
		ArrayList complexNames = SsrmSettingsEngine.getInstance().getActiveComplexNames();
		this.appListText = "";
		for (String name : (ArrayList<String>) complexNames)
			this.appListText = this.appListText + name + " ";
		this.allAppListText = "";
		for (String name : (ArrayList<String>) scenarioNames) {
			if ("default".equals(name))
				continue;
			this.allAppListText = this.allAppListText + name + " ";
			// Entries are logged only while running, that is between flush() and update().
			if (this.running && this.usageLog != null && name != null) {
				// screen-off and app-start states are not logged as usage
				if (!"ScreenOff".equals(name) && !"ScreenOffInCall".equals(name) && !"AppStart".equals(name)) {
					TimedEntry timedEntry = new TimedEntry(name, this.packageTag);
					this.usageLog.add(timedEntry);
				}
				this.currentApp = name;
			}
		}
	}
	
	@Override
	public boolean hasPendingData() {
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("    Extra : ");
		String joined = "";
		synchronized (LOCK) {
			// Keys follow the label joined by ", ", and with no keys the label stands alone.
			if (this.extraApps != null && this.extraApps.size() > 0)
				for (int index = 0; index < this.extraApps.size(); index++) {
					if (index == 0) {
						stringBuilder.append((String) this.extraApps.get(index));
					} else {
						stringBuilder.append(", ");
						stringBuilder.append((String) this.extraApps.get(index));
					}
					joined = joined + (String) this.extraApps.get(index) + " ";
				}
		}
		return stringBuilder.toString();
	}
}

/*
 * Collects per-process CPU use from tracker samples, raises an anomaly count for processes and
 * threads that stay above configured limits over repeated rounds, and reports them when they drop
 * out of tracking. handleUidList drives one round: checkProcessCpuUsage sums the samples,
 * aggregates per-pid time into processUsageMap, classifies each process, refreshes the
 * running-process maps in StatsCache, sweeps entries that were not seen, and then updates the
 * background and foreground time windows. collectAbusivePids and updateTopThreads then repeat the
 * count-and-sweep at thread level for the pids that qualify. kworker threads run by uid 0 are
 * counted separately and logged with reasons read from a debug sysfs node when it exists.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.os.CpuStatsInfo;
import android.os.CpuTrackerInfo;
import android.os.ICustomFrequencyManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.PerfLog;
import android.util.SparseIntArray;

import anomaly.AnomalyConfig;
import app.power.ProcessManager;
import app.power.CarrierFeatures;
import app.power.RensarixLog;
import app.power.FeatureFlags;
import app.power.SysfsUtil;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;
import app.thermal.ThermalManager;
import batterystats2.PowerStatsRecord;
import batterystats2.SampleInfo;
import com.sec.android.rensarix.power.PowerAnomalyReporter;
import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;
import cpuusage.CpuTrackerResult;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import platform.FrameworkExtras;

public class TopCpuMonitor extends CpuUsageMonitor {
	private static final String ANOMALY_TYPE = "Top";
	private static final String TAG_PREFIX = "TCPU";

	/**
	 * Keyed by pid and rebuilt from scratch by aggregateProcessUsage in each round; each record
	 * holds summed user plus system time over the samples used. Static, so all instances and
	 * getProcessUsageMap share it.
	 */
	private static final HashMap<Integer, UsageRecord> processUsageMap = new HashMap<>();

	/**
	 * Passed with monitoredUids to trackBackgroundUid; read by the background window and by
	 * classifyProcessCpu to skip uids, and cleared at the end of every updateBgCpuTimeList.
	 */
	private static ConcurrentHashMap<Integer, Integer> exemptUids = new ConcurrentHashMap<>();
	/**
	 * Entries leave this map in checkProcessCpuUsage once the uid no longer has a running process
	 * in the sleep map; such a removal also drops that uid from exemptUids.
	 */
	private static ConcurrentHashMap<Integer, Integer> monitoredUids = new ConcurrentHashMap<>();
	/**
	 * Rebuilt by collectProcessStates in each round: pid to importanceReasonPid, only for
	 * monitored-uid processes whose pid is in the isolated set.
	 */
	protected static ConcurrentHashMap<Integer, Integer> importanceReasonPids = new ConcurrentHashMap<>();
	/**
	 * Per-pid lists with one CPU-time value in milliseconds per round, fed from the monitored,
	 * non-exempt uids; the window checks read the newest entries.
	 */
	private static HashMap<Integer, ArrayList<Integer>> bgCpuTimeHistory = new HashMap<>();
	/**
	 * Same layout as bgCpuTimeHistory but fed from the screen-on stats; it leaves this map only
	 * through the clear in updateFgCpuTimeList.
	 */
	private static HashMap<Integer, ArrayList<Integer>> fgCpuTimeHistory = new HashMap<>();

	/**
	 * Resolved once at class load; null when the sysfs node is missing or unreadable, which turns
	 * off kworker reporting and makes getKworkerReason return null.
	 */
	private static final String kworkerDebugPath = findKworkerPath();
	private final int systemServerPid;
	/**
	 * Reset to 0 at the start of each checkProcessCpuUsage and set in classifyProcessCpu; the
	 * anomaly-count reset for system_server and the thread logging in updateTopThreads both
	 * compare it with the count value.
	 */
	private double systemServerCpuUsage = 0.0;

	private final ICustomFrequencyManager customFrequencyService;

	public TopCpuMonitor(PowerAnomalyManager paManager) {
		super(paManager, ANOMALY_TYPE, TAG_PREFIX);
		systemServerPid = ProcessManager.findSystemPid(context);
		customFrequencyService = ICustomFrequencyManager.Stub.asInterface(
				ServiceManager.getService("CustomFrequencyManagerService"));

		registerListener();
	}

	/**
	 * Takes the pids from collectAbusivePids, asks the frequency service for their per-thread
	 * stats, and turns each thread's user plus system time over the sample span into a percentage.
	 * Threads at or above the count value get their counts raised in the thread-level map, keyed
	 * by tid. Entries not seen this round are reported when abusive and removed. The loop stops at
	 * the first thread below the limit, so only the leading run of qualifying entries in
	 * curCpuStatsList is considered.
	 */
	private void updateTopThreads(ArrayList<Integer> pids) {
		// A null list means no pid qualified; returning here leaves the thread map untouched for
		// this round, so nothing in it is aged out.
		if (pids == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int topCount = 0;
		int[] pidArray = new int[pids.size()];
		int index = 0;

		for (int pid : pids) {
			pidArray[index++] = pid;
		}

		CpuTrackerInfo trackerInfo = null;
		try {
			// On RemoteException the trace is printed and trackerInfo stays null, which the check
			// below turns into an early return.
			trackerInfo = customFrequencyService.getProcessCpuUsage(pidArray);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (trackerInfo == null) {
			return;
		}

		long deltaUptime = trackerInfo.lastSampleTime - trackerInfo.baseSampleTime;
		long totalCPUTime = trackerInfo.totalCpuTime;

		// Replaces the process-level ratio set earlier in the same round by sumCpuTrackerInfo; for
		// example 8000 ms of CPU over a 2000 ms span gives 4.0, logged as onlineCores and returned
		// by getOnlineCores.
		cpuUsage = (deltaUptime > 0) ? (double) totalCPUTime / deltaUptime : 0;

		RensarixLog.logDebugTagged(tag, "deltaUptime = " + deltaUptime
				+ " totalCPUTime = " + totalCPUTime
				+ " onlineCores = " + cpuUsage);
		PerfLog.d(13, (short) 13,
				"[checkThreadCpuUsage] deltaUptime = " + deltaUptime
				+ " totalCPUTime = " + totalCPUTime
				+ " onlineCores = " + cpuUsage);

		ArrayList<UsageRecord> getTopUsageList = new ArrayList<>();
		ArrayList<CpuStatsInfo> curInfo = trackerInfo.curCpuStatsList;
		// Process-level map keyed by pid; it is used here only to read the anomaly count of
		// system_server.
		HashMap<Integer, AppInfo> getCurrentUsageList = StatsCache.getHashMap(false);
		for (CpuStatsInfo cpuStatsInfo : curInfo) {
			// With a zero span no record is built, so every thread entry stays unmarked and is
			// swept out below.
			if (deltaUptime > 0) {
				long usageMS = cpuStatsInfo.rel_utime + cpuStatsInfo.rel_stime;
				// For example 300 ms of thread time over a 1000 ms span gives 30.0; formatting
				// with Locale.ENGLISH keeps a '.' decimal point so that parseDouble can read the
				// rounded string back.
				double usage = usageMS * 100 / (double) deltaUptime;
				double cpuUsage = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", usage));

				// The record carries uid in lastSuspendCount, pid in count, tid in
				// lastShutdownCount, milliseconds in time and the rounded percentage in power.
				UsageRecord record = new UsageRecord();
				record.name = cpuStatsInfo.name;
				record.lastSuspendCount = cpuStatsInfo.uid;
				record.count = cpuStatsInfo.pid;
				record.lastShutdownCount = cpuStatsInfo.tid;
				record.time = usageMS;
				record.power = cpuUsage;

				// log the busiest system_server threads
				if (record.count == systemServerPid && getCurrentUsageList.get(record.count) != null
						&& (getCurrentUsageList.get(record.count).anomalyCount > 0
						|| (!AnomalyConfig.lowUsageCheckDisabled && systemServerCpuUsage > PowerConfigManager.cpuUsageLimit.getCountValue()/2))) {
					// Only the first five matching system_server threads, in list order, go into
					// the log line.
					if (topCount<5) {
						topCount++;
						sb.append("["+record.name+"=");
						sb.append(String.format("%.2f", record.power) + "%] ");
					}
					// keep system_server threads out of the list until its count reaches twice the limit
					if (getCurrentUsageList.get(record.count).anomalyCount < PowerConfigManager.cpuUsageLimit.getLimit() *2) {
						continue;
					}
				}

				// Reached by system_server threads only once the process anomaly count is at least
				// twice getLimit(); below that the continue above skips them.
				if (cpuUsage >= PowerConfigManager.cpuUsageLimit.getCountValue()) {
					getTopUsageList.add(record);
				} else {
					break;
				}
			}
		}

		// topCount stays 0 unless a system_server thread met the logging condition, so the SYS log
		// is written only in that case.
		if (topCount>0) {
			ThermalManager.logWithTag("SYS", sb.toString());
			PerfLog.d(13, (short) 13, sb.toString());
		}

		// Mark-and-sweep over the thread map: clear every flag, set it on threads seen this round,
		// then report and drop the rest.
		HashMap<Integer, AppInfo> topUsageList = StatsCache.getHashMap(true);
		Iterator<Map.Entry<Integer, AppInfo>> cpuIterator = topUsageList.entrySet().iterator();
		while (cpuIterator.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = cpuIterator.next();
			entry.getValue().excluded = false;
		}

		for (int i = 0; i < getTopUsageList.size(); i++) {
			UsageRecord topUse = getTopUsageList.get(i);
			// A stored entry whose pid, tid or uid differs from the new record describes a
			// different thread, so a fresh AppInfo replaces it under the same tid.
			AppInfo topUsage = topUsageList.get(topUse.lastShutdownCount);
			if (topUsage == null || topUse.count != topUsage.pid
					|| topUse.lastShutdownCount != topUsage.tid
					|| topUse.lastSuspendCount != topUsage.uid) {

				String packageName = ProcessManager.resolvePackageName(context, topUse.lastSuspendCount);
				AppInfo tempTopUsage = new AppInfo(topUse.count, topUse.lastShutdownCount,
						topUse.lastSuspendCount, topUse.state, topUse.name, packageName, topUse.power);
				tempTopUsage.excluded = true;
				tempTopUsage.anomalyCount++;
				topUsageList.put(topUse.lastShutdownCount, tempTopUsage);
				RensarixLog.logDebugTagged(tag, "put in getTopUsageList " + tempTopUsage.format());
				PerfLog.d(13, (short) 13,
						"[checkThreadCpuUsage] put in getTopUsageList " + tempTopUsage.format());
			} else {
				// Existing thread seen again: its count grows by one and it takes this round's
				// percentage, state and rank.
				topUsage.excluded = true;
				topUsage.anomalyCount++;

				topUsage.cpuUsage = topUse.power;
				topUsage.state = topUse.state;
				topUsage.rank = topUse.lastScreenOnCount;
			}
		}

		cpuIterator = topUsageList.entrySet().iterator();
		while (cpuIterator.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = cpuIterator.next();
			AppInfo topInfo = entry.getValue();
			// Unseen threads go through reportTopUsage with the count check, so only those whose
			// count reached the abusive threshold are reported before removal.
			if (topInfo.excluded == false) {
				RensarixLog.logDebugTagged(tag, "remove in TopUsageList Thread " + topInfo.format());
				reportTopUsage(topInfo, true);
				cpuIterator.remove();
			}
		}

		RensarixLog.logDebugTagged(tag, "TopUsageList print all thread");
		PerfLog.d(13, (short) 13,
				"TopUsageList print all thread");
		for (Map.Entry<Integer, AppInfo> entry : topUsageList.entrySet()) {
			AppInfo topInfo = entry.getValue();
			RensarixLog.logDebugTagged(tag, topInfo.format());
		}
	}

	/**
	 * Prints processUsageMap sorted by percentage, high first; when the process-level map has an
	 * entry for the pid, its tracked uid, state, usage and anomaly count are printed, otherwise
	 * the raw record with a count of 0.
	 */
	private void dumpProcessList(PrintWriter pw) {
		pw.println("Process List :");
		if (processUsageMap.isEmpty()) {
			pw.println(" empty");
			return;
		}

		pw.println(String.format("%10s | %10s | %10s | %10s | %10s | %10s |  %-30s",
				"Uid", "Pid", "Tid", "OriginPid", "Usage", "Count", "ProcessName"));

		ArrayList<UsageRecord> curCpuStatsList = new ArrayList<>();
		processUsageMap.forEach((pid, record) -> {
			curCpuStatsList.add(record);
		});

		curCpuStatsList.sort((record1, record2) -> {
			return Double.compare(record2.power, record1.power);
		});

		for (UsageRecord usage : curCpuStatsList) {
			HashMap<Integer, AppInfo> topInfoList = StatsCache.getHashMap(false);
			AppInfo topUsage = topInfoList.get(usage.count);
			if (topUsage == null) {
				pw.println(String.format("%10s | %10s | %10s | %10s | %10s | %10s |  %-30s",
					usage.lastSuspendCount, usage.count, usage.lastShutdownCount,
					usage.state, usage.power, 0, usage.name));
			} else {
				pw.println(String.format("%10s | %10s | %10s | %10s | %10s | %10s |  %-30s",
					topUsage.uid, topUsage.pid, topUsage.tid,
					topUsage.state, topUsage.cpuUsage, topUsage.anomalyCount, topUsage.processName));
			}
		}
	}

	/**
	 * Prints the thread map. A thread with uid 0 takes its uid from the power map by pid, and that
	 * value is written back into the entry, not just printed.
	 */
	private void dumpThreadList(PrintWriter pw) {
		pw.println("\nThread List :");
		HashMap<Integer, AppInfo> topUsageList = StatsCache.getHashMap(true);
		if (topUsageList.isEmpty()) {
			pw.println(" empty");
			return;
		}

		pw.println(String.format("%10s | %10s | %10s | %10s | %10s | %10s |  %-30s",
				"Uid", "Pid", "Tid", "OriginPid", "Usage", "Count", "ThreadName"));

		HashMap<Integer, SampleInfo> powerMap = StatsCache.getPowerMap();
		for (Map.Entry<Integer, AppInfo> entry : topUsageList.entrySet()) {
			AppInfo topInfo = entry.getValue();
			if (topInfo.uid == 0 && powerMap.isEmpty() == false
					&& powerMap.get(topInfo.pid) != null) {
				Objects.requireNonNull(powerMap.get(topInfo.pid));
				topInfo.uid = ((SampleInfo) powerMap.get(topInfo.pid)).status;
			}
			pw.println(String.format("%10s | %10s | %10s | %10s | %10s | %10s |  %-30s",
					topInfo.uid, topInfo.pid, topInfo.tid, topInfo.state, topInfo.cpuUsage,
					topInfo.anomalyCount, topInfo.processLabel));
		}
	}

	/**
	 * Slides a per-pid window over the per-round CPU times of monitored uids. A pid is dropped
	 * when it is not in the fresh power map, its uid is no longer monitored, or its uid is exempt.
	 * For each config record with the background feature, once the history covers the window, the
	 * window is split into getCount() slices and the pid is flagged when every slice reaches the
	 * limit. Pids seen for the first time start a new list.
	 */
	private void updateBgCpuTimeList(Map<Integer, Integer> newBgCpuUsageList) {
		// Charging drops all histories, so a window restarts from empty after the charger is
		// removed.
		if (charging == true) {
			bgCpuTimeHistory.clear();
			return;
		}

		String anomalyFeature = AnomalyType.EXCESSIVE_CPU_USAGE_IN_BACKGROUND.feature;

		Iterator<Map.Entry<Integer, ArrayList<Integer>>> iterator = bgCpuTimeHistory.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ArrayList<Integer>> entry = iterator.next();
			ArrayList<Integer> list = entry.getValue();
			int pid = entry.getKey();
			// By this point the power map has been rebuilt by collectProcessStates in the same
			// round; status holds the uid.
			HashMap<Integer, SampleInfo> conName = StatsCache.getPowerMap();
			SampleInfo currentPidInfo = conName.get(pid);

			if (currentPidInfo != null) {
				if (monitoredUids.get(currentPidInfo.status) == null) {
					iterator.remove();
					AnomalyUtils.debugLog(tag, "uid = " + currentPidInfo.status
							+ ", pid = " + pid + " is removed in BgCpuTimeList(1)");
				} else {
					if (monitoredUids.get(currentPidInfo.status) != null
							&& exemptUids.get(currentPidInfo.status) != null) {
						iterator.remove();
						AnomalyUtils.debugLog(tag, "uid = " + currentPidInfo.status
								+ ", pid = " + pid + " is removed in BgCpuTimeList(2)");
					} else {
						// maxLength ends up as the longest window, in samples, over all config
						// records; the trim below uses it.
						long maxLength = 0;
						int index = 0;
						for (ConfigRecord records : PowerConfigManager.records) {
							if (records.configs.get(anomalyFeature) == null) {
								index++;
								continue;
							}

							// Worked example: getPeriodSeconds() 30 and getCount() 2 give
							// 30*60000*2 = 3,600,000 ms, which is 6 samples of 600,000 ms, so the
							// branch below is taken once the list holds 6 values.
							long limitTimeInMilliSeconds = (long) records.configs.get(anomalyFeature).getPeriodSeconds() * 60 * 1000
									* records.configs.get(anomalyFeature).getCount();
							int limitCpuUsageInMinutes = records.configs.get(anomalyFeature).getLimitValue();
							int limitSeconds = records.configs.get(anomalyFeature).getCount();

							// each sample covers 10 minutes
							if (list.size() * 600 * 1000L >= limitTimeInMilliSeconds) {
								// A pid missing from this round's list adds 0, so the list keeps
								// one value per round.
								if (newBgCpuUsageList.get(pid) != null) {
									list.add(newBgCpuUsageList.get(pid));
								} else {
									list.add(0);
								}

								int startIdx = 0;
								// Continuing the example, after the append the list holds 7 values
								// and startIdx = 7 - 6 = 1, so the window covers indexes 1 to 6.
								startIdx = (int) (list.size() - limitTimeInMilliSeconds / (60 * 1000 * 10));

								long[] excessiveCpuUsageInMilliSeconds = new long[limitSeconds];
								if (maxLength < limitTimeInMilliSeconds / (60 * 1000 * 10)) {
									maxLength = limitTimeInMilliSeconds / (60 * 1000 * 10);
								}

								int count = 0;
								long sumEcu = 0;

								for (int i = 0; i < limitSeconds; i++) {
									// Each slice has (size - startIdx) / limitSeconds values, here
									// 6 / 2 = 3: indexes 1 to 3 and 4 to 6. Integer division drops
									// any remainder at the end of the window.
									int startPoint = startIdx + (list.size() - startIdx) / limitSeconds * i;
									int maxLengthPerArray = (list.size() - startIdx) / limitSeconds;
									int maxLength2 = startPoint + maxLengthPerArray;

									AnomalyUtils.debugLog(tag, "list size = " + list.size()
											+ ", startPoint = " + startPoint
											+ ", maxLength = " + maxLength2
											+ ", startIdx = " + startIdx);

									for (int j = startPoint; j < maxLength2; j++) {
										long cpuUsgInMinutes = 0;
										// Null values come from the short-list branch below, which
										// can append a missing pid as null; they count as 0.
										if (list.get(j) != null) {
											cpuUsgInMinutes = list.get(j);
										}
										excessiveCpuUsageInMilliSeconds[i] += cpuUsgInMinutes;
										AnomalyUtils.debugLog(tag, "pid(" + pid + ") : "
												+ excessiveCpuUsageInMilliSeconds[i]
												+ "(added " + cpuUsgInMinutes + ")");
									}

									AnomalyUtils.debugLog(tag, "[Config "
											+ index + "] excessive cpu usage pid("
											+ pid + ") : " + excessiveCpuUsageInMilliSeconds[i]);

									// The limit is in minutes and is converted to milliseconds, so
									// a limit of 9 means each slice must reach 540,000 ms.
									if (excessiveCpuUsageInMilliSeconds[i] >= (long) limitCpuUsageInMinutes * 60 * 1000) {
										count++;
										sumEcu += excessiveCpuUsageInMilliSeconds[i];
									}
								}

								// count can reach limitSeconds only if every slice is over the
								// limit.
								if (count >= limitSeconds) {
									int uid = ProcessManager.findUidByPid(context, pid);
									// No pid-level record is written when the owning uid already
									// has a uid-level report that isExcessiveUsageReported treats
									// as current.
									if (isExcessiveUsageReported(uid) == false) {
										PowerStatsRecord usageRecord = null;
										if (records.counters.get(anomalyFeature) != null) {
											usageRecord = records.counters.get(anomalyFeature).get(pid);
										}

										if (usageRecord == null) {
											usageRecord = new PowerStatsRecord();
										}

										// totalTime stores the detection time, level the pid,
										// wakeTime the sum of the over-limit slices and cpuTime
										// the window length in milliseconds.
										usageRecord.totalTime = System.currentTimeMillis();
										usageRecord.level = pid;
										usageRecord.wakeTime = sumEcu;
										usageRecord.cpuTime = limitTimeInMilliSeconds;

										SampleInfo processInfo = conName.get(pid);
										String processName = null;
										if (processInfo != null) {
											usageRecord.count = processInfo.status;
											processName = processInfo.label;
										} else {
											usageRecord.count = 0;
											if (processUsageMap.get(pid) != null) {
												processName = processUsageMap.get(pid).name;
											} else {
												processName = CarrierFeatures.getProcessName(customFrequencyService, pid);
											}
											processName =
												(processName != null) ? processName.trim() : "Unknown_process";
										}

										usageRecord.type = processName;

										records.counters.get(anomalyFeature).put(pid, usageRecord);
										RensarixLog.logDebugTagged(tag, "[Config " + index + "] excessive cpuusage 15% for 1hour from " +
												usageRecord.type + ", " + pid);
									}
								}
							} else {
								// Below the window length the raw value is appended, possibly as
								// null, with no check yet.
								list.add(newBgCpuUsageList.get(pid));
							}

							index++;
						}

						// Keeps at most maxLength + 1 values by removing the oldest one per round;
						// with the 6-sample window above, a list of 8 drops back to 7.
						if (maxLength > 0) {
							if (list.size() > maxLength + 1) {
								list.remove(0);
							}
						}
					}
				}
			} else {
				iterator.remove();
				AnomalyUtils.debugLog(tag, "pid = " + pid + " is not running, so removed in BgCpuTimeList(3)");
			}
		}

		// Only pids without a history start a list here; the loop above already appended this
		// round's value for the others.
		for (Map.Entry<Integer, Integer> entry : newBgCpuUsageList.entrySet()) {
			if (bgCpuTimeHistory.get(entry.getKey()) == null) {
				ArrayList<Integer> newPidCpuUsgStats = new ArrayList<>();
				newPidCpuUsgStats.add(entry.getValue());
				bgCpuTimeHistory.put(entry.getKey(), newPidCpuUsgStats);
				AnomalyUtils.debugLog(tag, "new pid = " + entry.getKey() + ", cpuTime"
						+ " usage : " + entry.getValue());
			}
		}
		// Exempt uids apply only to the round just processed; classifyProcessCpu has already read
		// them.
		exemptUids.clear();
	}

	/**
	 * Same window test as updateBgCpuTimeList, fed with screen-on CPU times of every process. It
	 * differs in three ways: all histories reset on charging or any screen-off state, there is no
	 * uid or running check, and the oldest value is removed before the append so the list stays at
	 * window length.
	 */
	private void updateFgCpuTimeList(HashMap<Integer, Integer> newBgCpuUsageList) {
		if (FeatureFlags.isCpuCheckDisabled()) {
			return;
		}
		// Any screen-off state clears the histories, so a window only ever spans consecutive
		// screen-on rounds.
		if (charging == true || screenOff == true || screenOffCount > 0) {
			fgCpuTimeHistory.clear();
			return;
		}

		String anomalyFeature = AnomalyType.EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF.feature;

		Iterator<Map.Entry<Integer, ArrayList<Integer>>> iterator = fgCpuTimeHistory.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ArrayList<Integer>> entry = iterator.next();
			ArrayList<Integer> list = entry.getValue();
			int pid = entry.getKey();
			HashMap<Integer, SampleInfo> conName = StatsCache.getPowerMap();
			long maxLength = 0;
			int index = 0;

			for (ConfigRecord records : PowerConfigManager.records) {
				if (records.configs.get(anomalyFeature) == null) {
					index++;
					continue;
				}

				long limitTimeInMilliSeconds = (long) records.configs.get(anomalyFeature).getPeriodSeconds() * 60 * 1000
						* records.configs.get(anomalyFeature).getCount();
				int limitCpuUsageInMinutes = records.configs.get(anomalyFeature).getLimitValue();
				int limitSeconds = records.configs.get(anomalyFeature).getCount();

				if (list.size() * 600 * 1000L >= limitTimeInMilliSeconds) {
					// Worked example: with a 6-sample window and 6 stored values, one is removed
					// and one appended, so the size stays at 6 and startIdx becomes 0.
					list.remove(0);
					list.add(newBgCpuUsageList.get(pid) != null ? newBgCpuUsageList.get(pid) : 0);

					int startIdx = 0;
					startIdx = (int) (list.size() - limitTimeInMilliSeconds / (60 * 1000 * 10));

					long[] excessiveCpuUsageInMilliSeconds = new long[limitSeconds];
					if (maxLength < limitTimeInMilliSeconds / (60 * 1000 * 10)) {
						maxLength = limitTimeInMilliSeconds / (60 * 1000 * 10);
					}

					int count = 0;
					long sumEcu = 0;

					for (int i = 0; i < limitSeconds; i++) {
						int startPoint = startIdx + (list.size() - startIdx) / limitSeconds * i;
						int maxLengthPerArray = (list.size() - startIdx) / limitSeconds;
						int maxLength2 = startPoint + maxLengthPerArray;

						for (int j = startPoint; j < maxLength2; j++) {
							long cpuUsgInMinutes = 0;
							if (list.get(j) != null) {
								cpuUsgInMinutes = list.get(j);
							}
							excessiveCpuUsageInMilliSeconds[i] += cpuUsgInMinutes;
							AnomalyUtils.debugLog(tag, "Fg pid(" + pid + ") : "
									+ excessiveCpuUsageInMilliSeconds[i]
									+ "(added " + cpuUsgInMinutes + ")");
						}

						AnomalyUtils.debugLog(tag, "[Config "
								+ index + "] Fg excessive cpuusage pid("
								+ pid + ") : " + excessiveCpuUsageInMilliSeconds[i]);

						if (excessiveCpuUsageInMilliSeconds[i] >= (long) limitCpuUsageInMinutes * 60 * 1000) {
							count++;
							sumEcu += excessiveCpuUsageInMilliSeconds[i];
						}
					}

					// A pid is flagged only when every one of the limitSeconds slices is at or
					// above the limit.
					if (count >= limitSeconds) {
						int uid = ProcessManager.findUidByPid(context, pid);
						if (isExcessiveUsageReported(uid) == false) {
							PowerStatsRecord usageRecord = null;
							if (records.counters.get(anomalyFeature) != null) {
								usageRecord = records.counters.get(anomalyFeature).get(pid);
							}

							if (usageRecord == null) {
								usageRecord = new PowerStatsRecord();
							}

							usageRecord.totalTime = System.currentTimeMillis();
							usageRecord.level = pid;
							usageRecord.count = ProcessManager.findUidByPid(context, pid);
							usageRecord.wakeTime = sumEcu;
							usageRecord.cpuTime = limitTimeInMilliSeconds;

							// Name lookup order: label from the power map, else the name in
							// processUsageMap, else the frequency service by pid, else
							// "Unknown_process".
							SampleInfo processInfo = conName.get(pid);
							String processName = null;
							if (processInfo != null) {
								usageRecord.count = processInfo.status;
								processName = processInfo.label;
							} else {
								usageRecord.count = 0;
								if (processUsageMap.get(pid) != null) {
									processName = processUsageMap.get(pid).name;
								} else {
									processName = CarrierFeatures.getProcessName(customFrequencyService, pid);
								}
								processName =
									(processName != null) ? processName.trim() : "Unknown_process";
							}

							usageRecord.type = processName;

							records.counters.get(anomalyFeature).put(pid, usageRecord);
							RensarixLog.logDebugTagged(tag, "Fg excessive cpuusage 15% for 1hour from " +
									usageRecord.type + ", " + pid);
						}
					}
				} else {
					list.add(newBgCpuUsageList.get(pid));
				}

				index++;
			}

			// maxLength is reset for each pid here, so the trim uses only the windows of config
			// records that hold the feature.
			if (maxLength > 0) {
				if (list.size() > maxLength + 1) {
					list.remove(0);
				}
			}
		}

		// Histories are created from this round's screen-on stats; pids already present were
		// handled in the loop above.
		for (Map.Entry<Integer, Integer> entry : newBgCpuUsageList.entrySet()) {
			if (fgCpuTimeHistory.get(entry.getKey()) == null) {
				ArrayList<Integer> newPidCpuUsgStats = new ArrayList<>();
				newPidCpuUsgStats.add(entry.getValue());
				fgCpuTimeHistory.put(entry.getKey(), newPidCpuUsgStats);
				AnomalyUtils.debugLog(tag, "Fg new pid = " + entry.getKey() + ", cpuTime"
						+ " usage : " + entry.getValue());
			}
		}
	}

	/**
	 * Returns the live static map, not a copy, so callers see it cleared and refilled in each
	 * round.
	 */
	public static final HashMap getProcessUsageMap() {
		return processUsageMap;
	}

	/**
	 * Returns the node's absolute path only if the file exists and can be read, otherwise null.
	 */
	private static String findKworkerPath() {
		String path = "/sys/devices/system/debug-snapshot/kworker";
		File f = new File(path);
		if (f.exists() && f.canRead()) {
			return f.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Clears and rebuilds the power map (pid to SampleInfo, uid in status, process name in label),
	 * the sleep map (uid to uid) and importanceReasonPids from the running-process list. It tags
	 * each top-usage record of a running process with its processState in lastScreenOnCount. When
	 * the pid is isolated it also sets importanceReasonPid into state. It returns the processes
	 * whose processState is 2.
	 */
	private List collectProcessStates(ArrayList<UsageRecord> getTopUsageList) {
		HashMap<Integer, SampleInfo> powerMap = StatsCache.getPowerMap();
		powerMap.clear();

		HashMap<Integer, Integer> sleepMap = StatsCache.getSleepMap();
		sleepMap.clear();

		List<ActivityManager.RunningAppProcessInfo> procList;
		importanceReasonPids.clear();
		procList = ProcessManager.getRunningProcesses(context);

		SparseIntArray isolatedPids = new SparseIntArray();
		// Isolated pids go into a SparseIntArray keyed and valued by pid, so get() returns the pid
		// itself for members and 0 for all others.
		int[] pids = FrameworkExtras.getIsolatedPids(activityManager);
		if (pids != null) {
			Arrays.stream(pids).forEach(pid -> {
				isolatedPids.put(pid, pid);
			});
		}

		RensarixLog.logDebugTagged(tag, "processStateTopList print all process");
		ArrayList<ActivityManager.RunningAppProcessInfo> processStateTopList = new ArrayList<>();
		if ((procList != null) && (!procList.isEmpty())) {
			for (ActivityManager.RunningAppProcessInfo aProcess : procList) {
				// The records are tagged only when at least one isolated pid exists.
				if (isolatedPids.size() > 0) {
					getTopUsageList.stream()
							.filter(usage -> usage.count == aProcess.pid)
							.forEach(usage -> {
						usage.lastScreenOnCount = aProcess.processState;
						// True only for isolated pids, since get() returns 0 for any pid outside
						// the set.
						if (usage.count == isolatedPids.get(usage.count)) {
							usage.state = aProcess.importanceReasonPid;
						}
					});
				}

				if (aProcess.processState == 2) {
					RensarixLog.logDebugTagged(tag, "[" + aProcess.pid + "][" + aProcess.uid + "] " + aProcess.processName);
					processStateTopList.add(aProcess);
				}

				if (monitoredUids.get(aProcess.uid) != null && isolatedPids.get(aProcess.pid) != 0) {
					importanceReasonPids.put(aProcess.pid, aProcess.importanceReasonPid);
				}

				SampleInfo sample = new SampleInfo();
				sample.level = aProcess.pid;
				sample.status = aProcess.uid;
				sample.label = aProcess.processName;
				powerMap.put(sample.level, sample);
				// The sleep map only answers whether a uid has a running process;
				// checkProcessCpuUsage uses it to prune monitoredUids.
				sleepMap.put(aProcess.uid, aProcess.uid);
			}
		}

		return processStateTopList;
	}

	/**
	 * Adds the entry and returns true when its anomaly count reaches getPeriod() for application
	 * uids, or twice that for lower uids; with a period of 3 an app needs 3 and a system uid 6.
	 */
	private boolean addIfAbusive(ArrayList<AppInfo> outList, AppInfo entry) {
		int abusiveCntForProcess = (entry.uid >= Process.FIRST_APPLICATION_UID)
				? PowerConfigManager.cpuUsageLimit.getPeriod()
				: PowerConfigManager.cpuUsageLimit.getPeriod() * 2;

		if (entry.anomalyCount >= abusiveCntForProcess) {
			outList.add(entry);
			return true;
		}

		return false;
	}

	/**
	 * True if, in any config record holding either uid-level feature, a counter for this uid
	 * exists whose record is not charging or whose screenTime is at most 30,000 ms old; the
	 * pid-level window checks use this to avoid a second report.
	 */
	private boolean isExcessiveUsageReported(int uid) {
		long currTime = System.currentTimeMillis();
		String featureOffScreen = AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF.feature;
		String featureCpu = AnomalyType.EXCESSIVE_UID_CPU_USAGE.feature;

		for (ConfigRecord records : PowerConfigManager.records) {
			if (records.configs.get(featureOffScreen) != null && records.counters.get(featureOffScreen) != null
					&& records.counters.get(featureOffScreen).containsKey(uid)) {
				PowerStatsRecord usageRecord = records.counters.get(featureOffScreen).get(uid);
				if (!usageRecord.charging || currTime-usageRecord.screenTime <= 30000) {
					return true;
				}
			}

			if (records.configs.get(featureCpu) != null && records.counters.get(featureCpu) != null
					&& records.counters.get(featureCpu).containsKey(uid)) {
				PowerStatsRecord usageRecord = records.counters.get(featureCpu).get(uid);
				if (!usageRecord.charging || currTime - usageRecord.screenTime <= 30000) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Picks pids whose process anomaly count reaches getLimit(), or twice that for uids below
	 * FIRST_APPLICATION_UID, plus system_server whatever its count. Returns null rather than an
	 * empty list, which makes updateTopThreads return at once.
	 */
	private ArrayList collectAbusivePids() {
		HashMap<Integer, AppInfo> topInfoList = StatsCache.getHashMap(false);
		Iterator iter = topInfoList.entrySet().iterator();
		ArrayList<Integer> checkThreadPidList = new ArrayList<>();

		RensarixLog.logDebugTagged(tag, "TopUsageList print all process");
		while (iter.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = (Map.Entry<Integer, AppInfo>) iter.next();
			AppInfo topInfo = entry.getValue();
			RensarixLog.logDebugTagged(tag, topInfo.format());

			int abusiveCntForProcess = (topInfo.uid >= Process.FIRST_APPLICATION_UID)
					? PowerConfigManager.cpuUsageLimit.getLimit()
					: PowerConfigManager.cpuUsageLimit.getLimit() * 2;
			RensarixLog.logDebugTagged(tag, "ABUSIVE_CNT_FOR_PROCESS : " + abusiveCntForProcess + "/" + topInfo.uid);

			if (topInfo.anomalyCount >= abusiveCntForProcess) {
				RensarixLog.logDebugTagged(tag, "need to check threads with pid = " + topInfo.pid);
				checkThreadPidList.add(topInfo.pid);
			} else if (topInfo.pid == systemServerPid) {
				RensarixLog.logDebugTagged(tag, "need to check threads of system_server = " + topInfo.pid);
				checkThreadPidList.add(topInfo.pid);
			}
		}

		if (!checkThreadPidList.isEmpty()) {
			return checkThreadPidList;
		}

		return null;
	}

	/**
	 * Drops every thread entry that belongs to the pid, with no report; used when the process
	 * entry itself is swept.
	 */
	private void removeTopThreadsOfPid(int pid) {
		HashMap<Integer, AppInfo> topUsageList = StatsCache.getHashMap(true);
		Iterator iter = topUsageList.entrySet().iterator();

		RensarixLog.logDebugTagged(tag, "removePidTopThreadList with pid = " + pid);
		while (iter.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = (Map.Entry<Integer, AppInfo>) iter.next();
			AppInfo topInfo = entry.getValue();
			if (topInfo.pid == pid) {
				RensarixLog.logDebugTagged(tag, "remove in TopThreadList " + topInfo.format());
				iter.remove();
			}
		}
	}

	/**
	 * For each entry, takes the process name from the process-level map by pid and, when state
	 * holds a pid, stores that pid's trimmed name as extraInfo. It then sends the report and
	 * removes the entry from outList.
	 */
	private void reportAndRemoveTop(ArrayList<AppInfo> outList) {
		Iterator iter = outList.iterator();
		while (iter.hasNext()) {
			AppInfo topInfo = (AppInfo) iter.next();
			HashMap<Integer, AppInfo> topInfoList = StatsCache.getHashMap(false);
			AppInfo itemInfo = topInfoList.get(topInfo.pid);

			topInfo.processName = itemInfo.processName;

			if (itemInfo.state != 0) {
				String cmdName = CarrierFeatures.getProcessName(customFrequencyService, itemInfo.state);
				if (cmdName != null) {
					itemInfo.extraInfo = cmdName.trim();
				}
			}

			String processName = topInfo.processName;
			String processLabel = topInfo.processLabel;

			String packageName = topInfo.packageName;
			String versionName = CarrierFeatures.getVersionName(context, packageName);

			int abusiveCntForProcess = 0;
			String process_type = null;
			if (topInfo.uid >= Process.FIRST_APPLICATION_UID) {
				abusiveCntForProcess = PowerConfigManager.cpuUsageLimit.getLimit();
				process_type = packageName;
			} else {
				abusiveCntForProcess = (PowerConfigManager.cpuUsageLimit.getLimit()) * 2;
				process_type = "system";
			}

			// The duration argument is (threshold + anomaly count) * 10; an app entry with limit 3
			// and count 4 sends 70.
			PowerAnomalyReporter.getInstance(context).sendTopCpuUsage(
					topInfo, process_type,
					processName, processLabel,
					(int) topInfo.cpuUsage,
					(abusiveCntForProcess + topInfo.anomalyCount) * 10,
					versionName);

			iter.remove();
		}
	}

	/**
	 * With checkAbusiveCount true only the given entry is checked. Otherwise the thread map is
	 * scanned for entries with the same pid, or every entry when topInfo is null. added takes the
	 * value of the last addIfAbusive call.
	 */
	private void reportTopUsage(AppInfo topInfo, boolean checkAbusiveCount) {
		ArrayList<AppInfo> outList = new ArrayList<>();
		boolean added = false;

		if (checkAbusiveCount) {
			added = addIfAbusive(outList, topInfo);
		} else {
			HashMap<Integer, AppInfo> topUsageList = StatsCache.getHashMap(true);

			for (Map.Entry<Integer, AppInfo> entry : topUsageList.entrySet()) {
				AppInfo val = entry.getValue();
				if (topInfo == null || val.pid == topInfo.pid) {
					added = addIfAbusive(outList, val);
				}
			}
		}

		if (added) {
			reportAndRemoveTop(outList);
		}
	}

	/**
	 * Walks the last size results, newest first, and sums user plus system time per pid. tid -1
	 * marks the records as process-level; later samples of a pid add only time to the record.
	 */
	private void aggregateProcessUsage(ArrayList<CpuTrackerResult> uidList, int size) {
		int backCnt = uidList.size() - 1;
		processUsageMap.clear();
		for (int i = backCnt; i > backCnt - size; i--) {
			CpuTrackerResult itemResult = uidList.get(i);
			ArrayList<CpuStatsInfo> itemCpuStatsList = itemResult.getTrackerInfo().curCpuStatsList;
			for (CpuStatsInfo curInfo : itemCpuStatsList) {
				// The first sample seen for a pid, which is the newest one, sets its name and uid.
				if (processUsageMap.containsKey(curInfo.pid)) {
					processUsageMap.get(curInfo.pid).time += curInfo.rel_utime + curInfo.rel_stime;
				} else {
					UsageRecord record = new UsageRecord();
					record.name = curInfo.name;
					record.lastSuspendCount = curInfo.uid;
					record.count = curInfo.pid;
					record.lastShutdownCount = -1;
					record.time = curInfo.rel_utime + curInfo.rel_stime;
					processUsageMap.put(curInfo.pid, record);
				}
			}
		}
	}

	/**
	 * For each process record, sorted by time with the highest first, computes its share of
	 * lastTime and sorts it into the output collections. These are the top list (count value or
	 * system_server), the kworker lists, the screen-on stats and the monitored-uid CPU times. A
	 * record with uid 0 takes its uid from pidMaps, which still holds the previous round's
	 * processes because collectProcessStates runs afterwards.
	 */
	private void classifyProcessCpu(HashMap<Integer, Integer> newBgCpuStats,
			HashMap<Integer, Integer> newCpuUsageList,
			ArrayList<UsageRecord> kworkerPidTop, ArrayList<UsageRecord> kworkerPidList,
			ArrayList<UsageRecord> getCurrentUsageList, HashMap<Integer, SampleInfo> pidMaps,
			ArrayList<UsageRecord> getTopUsageList) {
		for (int i = 0; i < getCurrentUsageList.size(); i++) {
			UsageRecord curInfo = getCurrentUsageList.get(i);
			double usage = 0;
			long runTime = curInfo.time;

			if (lastTime > 0) {
				// lastTime is the span summed over all samples, so 1500 ms of process time over
				// 6000 ms gives 25.0. With lastTime 0, usage stays 0 and power is not updated.
				usage = runTime * 100 / (double) lastTime;
				usage = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", usage));
				if (curInfo.count == systemServerPid) {
					systemServerCpuUsage = usage;
				}
				curInfo.power = usage;
			}

			// system_server is always tracked, even with low usage
			if ((usage >= PowerConfigManager.cpuUsageLimit.getCountValue()) || (curInfo.count == systemServerPid)) {
				// Being in this list lets the system_server record reach the system_server check
				// in checkProcessCpuUsage even when its usage is under the limit.
				getTopUsageList.add(curInfo);
			}

			// Only the first record, which has the highest time, can be the top kworker, and only
			// when it runs as uid 0 and its name contains "kworker/".
			if ((i == 0) && (curInfo.lastSuspendCount == 0) && (curInfo.name.contains("kworker/"))) {
				AnomalyUtils.debugLog(tag, "case 1, ProcessName : " + curInfo.name +
						"Cpu Usage : " + usage);
				kworkerPidTop.add(curInfo);
			}

			if ((usage >= PowerConfigManager.processAbuseCount) && (curInfo.lastSuspendCount == 0)
					&& (curInfo.name.contains("kworker/"))) {
				AnomalyUtils.debugLog(tag, "case 2, ProcessName : " + curInfo.name +
						"Cpu Usage : " + usage);
				kworkerPidList.add(curInfo);
			}

			// Screen-on rounds only; this map feeds updateFgCpuTimeList, which clears its
			// histories in screen-off rounds anyway.
			if (screenOff == false && screenOffCount == 0) {
				newBgCpuStats.put(curInfo.count, (int)runTime);
			}

			if ((curInfo.lastSuspendCount == 0) && (!pidMaps.isEmpty()) && pidMaps.get(curInfo.count) != null) {
				curInfo.lastSuspendCount = pidMaps.get(curInfo.count).status;
			}

			// Monitored, non-exempt uids feed the background window through newCpuUsageList.
			if (monitoredUids.get(curInfo.lastSuspendCount) != null
					&& exemptUids.get(curInfo.lastSuspendCount) == null) {
				newCpuUsageList.put(curInfo.count, (int)runTime);
				AnomalyUtils.debugLog(tag, "uid = " + curInfo.lastSuspendCount
						+ ", pid = " + curInfo.count + ", cpuTime usage : " + runTime);
			}
		}
	}

	/**
	 * Sums the sample spans into lastTime and the CPU time over all results, newest first, and
	 * sets cpuUsage to their ratio. It returns the number of results, or 0 when any result or its
	 * tracker info is null. An empty list also returns 0 and makes the caller stop.
	 */
	private int sumCpuTrackerInfo(ArrayList<CpuTrackerResult> uidList) {
		lastTime = 0L;
		long totalCPUTime = 0L;
		int sumCount = 0;
		boolean result = true;
		int size = uidList.size();
		for (int i = size - 1; i >= 0; i--) {
			if (uidList.get(i) != null && uidList.get(i).getTrackerInfo() != null) {
				CpuTrackerInfo info = uidList.get(i).getTrackerInfo();
				long runTime = info.lastSampleTime - info.baseSampleTime;
				lastTime += runTime;
				totalCPUTime += info.totalCpuTime;
				sumCount++;
			} else {
				result = false;
				break;
			}
		}

		if (!result) {
			RensarixLog.logDebugTagged(tag, "CpuTrackerInfo is null");
			PerfLog.d(13, (short) 13,
					"[checkProcessCpuUsage]CpuTrackerInfo is null");
			return 0;
		}

		cpuUsage = (lastTime > 0) ? (double) totalCPUTime / lastTime : 0;

		RensarixLog.logDebugTagged(tag, "deltaUptime = " + lastTime
				+ " totalCPUTime = " + totalCPUTime
				+ " onlineCores = " + cpuUsage);
		PerfLog.d(13, (short) 13,
				"[checkProcessCpuUsage] deltaUptime = " + lastTime
				+ " totalCPUTime = " + totalCPUTime
				+ " onlineCores = " + cpuUsage);
		return sumCount;
	}

	/**
	 * One process-level round. It aggregates and classifies processes, then marks the non-top
	 * entries of the process map and raises their counts. Unmarked entries are reported and
	 * removed along with their threads. Uids with no running process are pruned, and finally both
	 * time windows are updated. It returns false only when sumCpuTrackerInfo found nothing usable.
	 */
	private boolean checkProcessCpuUsage(ArrayList<CpuTrackerResult> uidList) {
		HashMap<Integer, Integer> newCpuUsageList = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> newBgCpuStats = new HashMap<Integer, Integer>();
		int sumCount = sumCpuTrackerInfo(uidList);
		if (sumCount == 0) {
			return false;
		}

		aggregateProcessUsage(uidList, sumCount);
		ArrayList<UsageRecord> kworkerPidList = new ArrayList<UsageRecord>();
		ArrayList<UsageRecord> kworkerPidTop = new ArrayList<UsageRecord>();
		systemServerCpuUsage = 0.0;

		ArrayList<UsageRecord> getCurrentUsageList = new ArrayList<>();
		processUsageMap.forEach((key, value) -> {
			getCurrentUsageList.add(value);
		});
		// surfaceflinger is left out of all further tracking, including the kworker and window
		// inputs.
		getCurrentUsageList.removeIf(usage -> usage.name.equalsIgnoreCase("surfaceflinger"));
		// Compares by the sign of the long difference, not by casting it to int, so large time
		// gaps cannot overflow the result.
		getCurrentUsageList.sort((u1, u2) -> {
			long p = u2.time - u1.time;
			if (p < 0) {
				return -1;
			} else if (p > 0) {
				return 1;
			} else {
				return 0;
			}
		});

		HashMap<Integer, SampleInfo> pidMaps = StatsCache.getPowerMap();
		ArrayList<UsageRecord> getTopUsageList = new ArrayList<>();
		classifyProcessCpu(newBgCpuStats, newCpuUsageList, kworkerPidTop,
				kworkerPidList, getCurrentUsageList, pidMaps, getTopUsageList);

		if (kworkerDebugPath != null && (!kworkerPidList.isEmpty() || !kworkerPidTop.isEmpty())) {
			reportKworkerUsage(kworkerPidTop, kworkerPidList);
		}

		// Mark-and-sweep over the process map: flags are cleared here, set for processes handled
		// below, and unset entries are swept at the end.
		HashMap<Integer, AppInfo> getCurrentUsageListMap = StatsCache.getHashMap(false);
		Iterator<Map.Entry<Integer, AppInfo>> cpuIterator = getCurrentUsageListMap.entrySet().iterator();
		while (cpuIterator.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = cpuIterator.next();
			entry.getValue().excluded = false;
		}

		// Must run after classifyProcessCpu, since it tags the records in getTopUsageList and
		// rebuilds the power and sleep maps that later steps read.
		List<ActivityManager.RunningAppProcessInfo> processStateTopList = collectProcessStates(getTopUsageList);

		for (int i = 0; i < getTopUsageList.size(); i++) {
			UsageRecord topUse = getTopUsageList.get(i);

			boolean topApp = false;
			// A record counts as top when it is an app uid equal to a top process's uid, or when
			// its pid is a top process's pid; && binds before ||.
			for (int j = 0; j < processStateTopList.size(); j++) {
				ActivityManager.RunningAppProcessInfo process = processStateTopList.get(j);
				if ((topUse.lastSuspendCount >= Process.FIRST_APPLICATION_UID)
						&& (topUse.lastSuspendCount == process.uid)
						|| (topUse.count == process.pid)) {
					topApp = true;
				}

				// reset importance_reason_pid
				if (topUse.state != 0 && topUse.state == process.pid) {
					topUse.state = 0;
				}

				if (topApp == true) {
					break;
				}
			}

			String logMsg = null;
			// Top apps are only logged and never marked, so any entry they held is swept and
			// reported at the end of the round.
			if (topApp == true) {
				RensarixLog.logDebugTagged(tag, "This App is on Top ["
						+ topUse.count + ":" + topUse.lastShutdownCount + "]["
						+ topUse.lastSuspendCount + "] " + topUse.name);
				logMsg = "[checkProcCpuUsage] This App is on Top ["
						+ topUse.count +":" + topUse.lastShutdownCount + "]["
						+ topUse.lastSuspendCount + "] " + topUse.name;
			} else if ((topUse.lastSuspendCount >= Process.FIRST_APPLICATION_UID)
					&& (!isFreezableUid2(topUse.lastSuspendCount))) {
				RensarixLog.logDebugTagged(tag, "This App has floating or onScreen window ["
					+ topUse.count + "][" + topUse.lastSuspendCount + "] "
					+ topUse.name);
				continue;
			} else {
				// Same check as for threads: a changed pid, tid (-1 for processes) or uid means
				// the stored entry describes another process, so it is replaced.
				AppInfo topUsage = getCurrentUsageListMap.get(topUse.count);

				if (topUsage == null || topUse.count != topUsage.pid
						|| topUse.lastShutdownCount != topUsage.tid
						|| topUse.lastSuspendCount != topUsage.uid) {

					String packageName = ProcessManager.resolvePackageName(context, topUse.lastSuspendCount);
					AppInfo tempTopUsage = new AppInfo(topUse.count, topUse.lastShutdownCount,
							topUse.lastSuspendCount, topUse.name, packageName,
							topUse.state, topUse.power);
					tempTopUsage.excluded = true;
					tempTopUsage.anomalyCount++;

					// for system_server, reset anomalyCount if cpu usage is lower than limit
					if ((topUse.count == systemServerPid) && (systemServerCpuUsage < PowerConfigManager.cpuUsageLimit.getCountValue())) {
						tempTopUsage.anomalyCount = 0;
					}
					getCurrentUsageListMap.put(topUse.count, tempTopUsage);
					RensarixLog.logDebugTagged(tag, "put in getTopUsageList " + tempTopUsage.format());
					logMsg = "[checkProcCpuUsage] put in getTopUsageList " + tempTopUsage.format();
				} else {
					topUsage.excluded = true;
					topUsage.anomalyCount++;

					// for system_server, reset anomalyCount if cpu usage is lower than limit
					if ((topUse.count == systemServerPid) && (systemServerCpuUsage < PowerConfigManager.cpuUsageLimit.getCountValue())) {
						topUsage.anomalyCount = 0;
					}

					topUsage.cpuUsage = topUse.power;
					topUsage.state = topUse.state;
					topUsage.rank = topUse.lastScreenOnCount;
					// Updated entries skip the PerfLog below, so only top apps and newly added
					// entries are written there.
					continue;
				}
			}

			PerfLog.d(13, (short) 13, logMsg);
		}

		cpuIterator = getCurrentUsageListMap.entrySet().iterator();
		while (cpuIterator.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = cpuIterator.next();
			AppInfo topUsage = entry.getValue();
			// An unmarked process reports its abusive threads before they are removed, then the
			// process entry itself is dropped.
			if (topUsage.excluded == false) {
				RensarixLog.logDebugTagged(tag, "remove in TopUsageList Process " + topUsage.format());
				PerfLog.d(13, (short) 13,
						"[checkProcessCpuUsage] remove in TopUsageList Process " + topUsage.format());
				reportTopUsage(topUsage, false);
				removeTopThreadsOfPid(topUsage.pid);
				cpuIterator.remove();
			}
		}

		// Uses the sleep map just rebuilt by collectProcessStates, so a uid is pruned in the first
		// round its processes are gone.
		Iterator<Map.Entry<Integer, Integer>> uidIterator = monitoredUids.entrySet().iterator();
		while (uidIterator.hasNext()) {
			Map.Entry<Integer, Integer> entry = uidIterator.next();
			int uid = entry.getKey();
			Integer pid = StatsCache.getSleepMap().get(uid);
			if (pid == null) {
				uidIterator.remove();
				if (exemptUids.get(uid) != null) {
					exemptUids.remove(uid);
				}
			}
		}

		// Runs before its exemptUids clear takes effect on the next round, and after the power map
		// rebuild that its running check relies on.
		updateBgCpuTimeList(newCpuUsageList);
		updateFgCpuTimeList(newBgCpuStats);
		return true;
	}

	/**
	 * Holds lock while printing both lists, so the dump sees one state of the maps.
	 */
	public void dumpTopCpu(PrintWriter pw) {
		synchronized (lock) {
			pw.println("\n[TCPU dump]");
			dumpProcessList(pw);
			dumpThreadList(pw);
		}
	}

	/**
	 * Reads the debug node and, for each line that contains name and "fn:", takes the text after
	 * the first "fn:" up to the next comma as a key and counts it. The result has the form "[key,
	 * n]" for each key, in HashMap order. It returns null without a path and an empty string when
	 * no line matches.
	 */
	public String getKworkerReason(String name) {
		StringBuilder sb = new StringBuilder();
		HashMap<String, Integer> kworkerTrackList = new HashMap<String, Integer>();
		int currentCount = 0;
		if (kworkerDebugPath == null) {
			return null;
		}
		try {
			String kworkerStatus = SysfsUtil.readFileContents(tag, kworkerDebugPath);
			String[] kworkerArray = kworkerStatus.split("\n");
			for (String item : kworkerArray) {
				if (item.contains(name) && item.contains("fn:")) {
					item = item.split("fn:")[1].split(",")[0].trim();
					currentCount = (kworkerTrackList.get(item) != null)
							? kworkerTrackList.get(item) : 0;
					kworkerTrackList.put(item, currentCount + 1);
				}
			}
			kworkerTrackList.forEach((key, value) -> {
				sb.append("[" + key + ", " + value + "]");
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Returns the last CPU-time to span ratio, from updateTopThreads when that ran, else from
	 * sumCpuTrackerInfo.
	 */
	protected double getOnlineCores() {
		return cpuUsage;
	}

	void registerListener() {

	}

	/**
	 * Passing null makes reportTopUsage check every thread entry before statsHelper finishes.
	 */
	public void clearTopUsage() {
		reportTopUsage(null, false);
		statsHelper.finish();
	}

	/**
	 * The thread check runs only after a successful process round, since it reads the anomaly
	 * counts that round just updated.
	 */
	@Override
	protected boolean handleUidList(ArrayList<CpuTrackerResult> uidList) {
		boolean checkSuccess = false;
		if (uidList != null) {
			checkSuccess = checkProcessCpuUsage(uidList);
			if (checkSuccess) {
				ArrayList<Integer> pids = collectAbusivePids();
				updateTopThreads(pids);
			}
		}
		return checkSuccess;
	}

	/**
	 * Forwards both uid maps when the uid is already monitored or the new importance counts as
	 * background.
	 */
	@Override
	public void onUidStateChanged(int uid, int importance) {
		if ((monitoredUids.get(uid) != null)
				|| isBackgroundImportance(importance)) {
			trackBackgroundUid(uid, importance, monitoredUids, exemptUids);
		}
	}
	
	/**
	 * Tracks kworker threads in the history map with the same mark-and-sweep. Key 0 is the top
	 * kworker, whose count grows while some kworker is first in the list; other keys are pids at
	 * or above processAbuseCount. Once a count reaches threadAbuseCount, the reason is read from
	 * the debug node and logged.
	 */
	public void reportKworkerUsage(List kworkerPidTop, List kworkerPidList) {
		HashMap<Integer, AppInfo> historyMap = StatsCache.getHistoryMap();
		Iterator iter = historyMap.entrySet().iterator();
		UsageRecord parsingResult;
		while (iter.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = (Map.Entry<Integer, AppInfo>) iter.next();
			AppInfo val = entry.getValue();
			val.excluded = false;
		}

		if (!kworkerPidTop.isEmpty()) {
			parsingResult = (UsageRecord) kworkerPidTop.get(0);
			if (historyMap.get(0) != null) {
				AppInfo topInfo = historyMap.get(0);
				topInfo.anomalyCount++;
				topInfo.excluded = true;
			} else {
				String packageName = ProcessManager.resolvePackageName(context,
						parsingResult.lastSuspendCount);
				AppInfo tempTopUsage = new AppInfo(0, parsingResult.lastShutdownCount,
						parsingResult.lastSuspendCount, parsingResult.name,
						packageName, parsingResult.state, parsingResult.power);
				tempTopUsage.excluded = true;
				tempTopUsage.anomalyCount++;
				historyMap.put(0, tempTopUsage);
			}
		}
		for (int i = 0; i < kworkerPidList.size(); i++) {
			parsingResult = (UsageRecord) kworkerPidList.get(i);
			AppInfo eachHistory = historyMap.get(parsingResult.count);
			if (eachHistory == null) {
				String packageName = ProcessManager.resolvePackageName(context,
						parsingResult.lastSuspendCount);
				AppInfo tempTopUsage = new AppInfo(parsingResult.count, parsingResult.lastShutdownCount,
						parsingResult.lastSuspendCount, parsingResult.name,
						packageName, parsingResult.state, parsingResult.power);
				tempTopUsage.excluded = true;
				tempTopUsage.anomalyCount++;
				historyMap.put(parsingResult.count, tempTopUsage);
			} else {
				eachHistory.excluded = true;
				eachHistory.anomalyCount++;
			}
		}

		// A top-kworker entry not refreshed this round is dropped; at the threshold its reason is
		// logged and the whole map is cleared, restarting all counts.
		if (historyMap.get(0) != null) {
			AppInfo topInfo = historyMap.get(0);
			if (topInfo.excluded == false) {
				historyMap.remove(0);
			} else {
				if (topInfo.anomalyCount >= PowerConfigManager.threadAbuseCount) {
					parsingResult = (UsageRecord) kworkerPidTop.get(0);
					StringBuilder sb = new StringBuilder();

					sb.append("[" + parsingResult.name + "] = ");
					String KwkLog = getKworkerReason(parsingResult.name);
					// An empty result is read a second time before giving up; null means there is
					// no debug node and is not retried.
					if (KwkLog != null && KwkLog.length() == 0) {
						KwkLog = getKworkerReason(parsingResult.name);
					}
					if (KwkLog != null && KwkLog.length() > 0) {
						sb.append(KwkLog);
						String contents = sb.toString();
						ThermalManager.logWithTag("KWK", contents + " Reason : top");
						RensarixLog.logDebugTagged(tag, sb.toString());
					}

					historyMap.clear();
				}
			}
		}

		// Entries still counting are kept. Every other entry is removed: those not seen this
		// round, and those at the threshold once their reason has been looked up with the package
		// name as the search text.
		Iterator<Map.Entry<Integer, AppInfo>> historyIterator = historyMap.entrySet().iterator();
		while (historyIterator.hasNext()) {
			Map.Entry<Integer, AppInfo> entry = historyIterator.next();
			AppInfo topInfo = entry.getValue();
			if (topInfo.excluded == true) {
				// entries still below the threshold are kept
				if (topInfo.anomalyCount < PowerConfigManager.threadAbuseCount) {
					continue;
				}
				StringBuilder sb2 = new StringBuilder();

				sb2.append("[" + topInfo.packageName + "] = ");
				String KwkLog = getKworkerReason(topInfo.packageName);
				if (KwkLog != null && KwkLog.length() == 0) {
					KwkLog = getKworkerReason(topInfo.packageName);
				}
				if (KwkLog != null && KwkLog.length() > 0) {
					sb2.append(KwkLog);
					String contents = sb2.toString();
					ThermalManager.logWithTag("KWK", contents + " Reason : cpuusage");
					RensarixLog.logDebugTagged(tag, sb2.toString());
				}
			}
			historyIterator.remove();
		}
	}
}

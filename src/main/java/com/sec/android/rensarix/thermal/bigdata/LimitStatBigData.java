/*
 * Turns the cumulative counters in a kernel limit-stat file into per-period totals split by screen
 * state. A singleton takes a baseline read on reset; each accumulate reads the file again, adds
 * the growth since the previous read to the screen-on or screen-off table chosen by screenOn, and
 * adds the elapsed realtime to the matching time total. Screen events, dump and toJson all call
 * accumulate first, and toJson then resets, starting a new period.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.content.Context;
import android.os.SystemClock;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import app.monitor3.MonitorManager;
import polling.Event;
import app.power.RensarixLog;
import app.power.SysfsUtil;

import com.sec.android.rensarix.power.poweranomaly.AnomalyUtils;

import java.io.File;
import java.util.Locale;

public class LimitStatBigData {

	final String tag = LimitStatBigData.class.getSimpleName();
	/**
	 * Rows of every stat table are indexed by LIMIT_TYPE ordinal and columns by LIMIT_STAT
	 * ordinal, so the enum order must match the line and column order of the sysfs file.
	 */
	private static final int typeCount = DailyLimitStatData.LIMIT_TYPE.values().length; 
	private static final int statCount = DailyLimitStatData.LIMIT_STAT.values().length; 
	private static LimitStatBigData instance = null;
	/**
	 * Raw counters from the most recent read; accumulate subtracts these from the new read to get
	 * the interval's increase.
	 */
	private long[][] lastStats = new long[typeCount][statCount];
	/**
	 * Increases summed since the last reset, one table per screen state; dump and toJson treat
	 * each cell as milliseconds.
	 */
	private long[][] screenOnStats = new long[typeCount][statCount];
	private long[][] screenOffStats = new long[typeCount][statCount];
	/**
	 * Milliseconds from SystemClock.elapsedRealtime, so deep sleep counts; screenOnTime plus
	 * screenOffTime equals totalTime.
	 */
	private long totalTime = 0;
	private long screenOnTime = 0;
	private long screenOffTime = 0;
	private long lastTimestamp = 0;
	private ScreenOnOffListener listener = null;
	/**
	 * Starts true, so until the first screen event arrives every interval is booked as screen-on.
	 */
	private boolean screenOn = true;
	/**
	 * Static and rewritten by each constructor run; an empty string means neither candidate file
	 * was readable.
	 */
	private static String limitStatPath = "";
	
	private Context context = null;
	
	// Tracks the screen state and folds the stats gathered so far into the totals.
	private class ScreenOnOffListener extends ScreenStateProviderBase {
		@Override
        public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        	// accumulate() runs before the state is updated, so the interval since the previous
        	// read is counted under the state it was spent in.
        	accumulate();
        	screenOn = screenStateEvent.isScreenOn();
        }

		@Override
		public void onEventOccurred(Event event) {
			onEventOccurred((ScreenStateEvent)event);
		}
    }
	
	private LimitStatBigData(Context context) {
		this.context = context;

		limitStatPath = findLimitStatPath();
		
		// Without a readable file no baseline is read and no screen listener is registered; dump
		// and toJson still call accumulate.
		if (limitStatPath != null && !limitStatPath.equals("")) {
			reset();
			listener = new ScreenOnOffListener();
			MonitorManager.getInstance(context).processEvent(listener);
			RensarixLog.logDebugTagged(tag, "Init Success");
		}
	}
	
	/**
	 * Synchronized so concurrent first calls build one instance; the context of the first call is
	 * kept and later ones are ignored.
	 */
	public static synchronized LimitStatBigData getInstance(Context context) {
		if (instance == null) {
			instance = new LimitStatBigData(context);
		}
		
		return instance;
	}
	
	// One line per limit type, one whitespace-separated column per limit stat.
	private long[][] readLimitStats() {
		// Cells start at zero and stay zero for any row or column that is missing or fails to
		// parse.
		long[][] stats = new long[typeCount][statCount];

		String readBuffer = SysfsUtil.readFileContents(tag, limitStatPath);

		if (readBuffer != null && readBuffer.length() > 0 && !readBuffer.equals(" ")) {
			String tmpValue[] = readBuffer.split("\n");
			// Rows are read only when the file has at least typeCount lines; lines beyond that are
			// ignored.
			if (tmpValue != null && tmpValue.length >= LimitStatBigData.typeCount && !tmpValue.equals(" ")) {
				for (int i = 0; i < typeCount; i++) {
					// Each single whitespace character ends a column, so two separators in a row
					// give an empty token, which fails to parse, leaves that cell at zero and
					// shifts later values one column right.
					String tmpStat[] = tmpValue[i].split("\\s");
					if (tmpStat != null && tmpStat.length >= LimitStatBigData.statCount && !tmpStat.equals(" ")) {
						for (int j = 0; j < statCount; j++) {
							try {
								stats[i][j] = Long.valueOf(tmpStat[j].trim());
								RensarixLog.logDebugTagged(tag, "Parsing : type = " + i + ", stat = " + j + ", value = " + stats[i][j]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		return stats;
	}
	
	/**
	 * Returns the first of two candidate sysfs paths that exists and is readable, or an empty
	 * string when neither does.
	 */
	private String findLimitStatPath() {
		String tmpLimitStatPath = "";
		File tmpFile = null;
		
		tmpFile = new File("/sys/power/limit_stat");
		if (tmpFile.exists() && tmpFile.canRead()) {
			tmpLimitStatPath = tmpFile.getAbsolutePath();
		} else {
			tmpFile = new File("/sys/devices/system/cpu/cpufreq_limit/limit_stat");
			if (tmpFile.exists() && tmpFile.canRead()) {
				tmpLimitStatPath = tmpFile.getAbsolutePath();	
			}
		}
		
		return tmpLimitStatPath;
	}
	
	/**
	 * A fresh baseline is needed so the next accumulate does not re-add counter growth that was
	 * already reported.
	 */
	private void reset() {
		lastStats = readLimitStats();
		screenOnStats = new long[typeCount][statCount];
		screenOffStats = new long[typeCount][statCount];
		lastTimestamp = SystemClock.elapsedRealtime();
		totalTime = 0;
		screenOnTime = 0;
		screenOffTime = 0;
		
		RensarixLog.logDebugTagged(tag, "reset Limit Stat");
	}
	
	private void accumulate() {
		long[][] curStats = readLimitStats();
		long curTimestamp = SystemClock.elapsedRealtime();
		
		// Example: two reads 60000 ms apart with a counter going from 1500 to 4200 add 60000 to
		// totalTime and to the current state's time, and 2700 to that state's cell.
		totalTime += curTimestamp - lastTimestamp;
		if (screenOn) {
			screenOnTime += curTimestamp - lastTimestamp;
			for (DailyLimitStatData.LIMIT_TYPE type : DailyLimitStatData.LIMIT_TYPE.values()) {
				for (DailyLimitStatData.LIMIT_STAT stat : DailyLimitStatData.LIMIT_STAT.values()) {
					screenOnStats[type.ordinal()][stat.ordinal()] += curStats[type.ordinal()][stat.ordinal()] - lastStats[type.ordinal()][stat.ordinal()];
				}
			}
		} else {
			screenOffTime += curTimestamp - lastTimestamp;
			for (DailyLimitStatData.LIMIT_TYPE type : DailyLimitStatData.LIMIT_TYPE.values()) {
				for (DailyLimitStatData.LIMIT_STAT stat : DailyLimitStatData.LIMIT_STAT.values()) {
					screenOffStats[type.ordinal()][stat.ordinal()] += curStats[type.ordinal()][stat.ordinal()] - lastStats[type.ordinal()][stat.ordinal()];
				}
			}
		}
		
		lastStats = curStats;
		lastTimestamp = curTimestamp;
	}
	
	/**
	 * Folds the latest interval in, then writes three time lines and two tables, screen-on and
	 * screen-off, each with a header row of stat names and one row per limit type; unlike toJson
	 * it does not reset.
	 */
	public void dump(StringBuilder dumpData) {
		accumulate();
		
		if (screenOnStats != null && screenOffStats != null) {
			StringBuffer first = new StringBuffer();
			StringBuffer screenOn = new StringBuffer();
			StringBuffer screenOff = new StringBuffer();
			
			// Every cell is padded to 15 characters and ends with " |" so columns line up; the
			// first header cell is blank above the type-name column.
			first.append(String.format(Locale.US, "  %15s |", ""));
			for (DailyLimitStatData.LIMIT_STAT stat : DailyLimitStatData.LIMIT_STAT.values()) {
				first.append(String.format(Locale.US, "  %15s |", stat.name()));
			}
			
			for (DailyLimitStatData.LIMIT_TYPE type : DailyLimitStatData.LIMIT_TYPE.values()) {
				screenOn.append(String.format(Locale.US, "  %15s |", type.name()));
				screenOff.append(String.format(Locale.US, "  %15s |", type.name()));
				for (DailyLimitStatData.LIMIT_STAT stat : DailyLimitStatData.LIMIT_STAT.values()) {
					StringBuilder sb = new StringBuilder();
					AnomalyUtils.appendDurationMs(sb, screenOnStats[type.ordinal()][stat.ordinal()]);
					screenOn.append(String.format(Locale.US, "  %15s |", sb.toString()));
					sb.setLength(0);
					AnomalyUtils.appendDurationMs(sb, screenOffStats[type.ordinal()][stat.ordinal()]);
					screenOff.append(String.format(Locale.US, "  %15s |", sb.toString()));
				}
				screenOn.append("\n");
				screenOff.append("\n");
			}
			
			dumpData.append("\n Total Time = ");
			AnomalyUtils.appendDurationMs(dumpData, totalTime);
			
			dumpData.append("\n Screen On Time = ");
			AnomalyUtils.appendDurationMs(dumpData, screenOnTime);
			dumpData.append("\n Screen Off Time = ");
			AnomalyUtils.appendDurationMs(dumpData, screenOffTime);

			dumpData.append("\n Screen On\n");
			dumpData.append(first.toString() + "\n");
			dumpData.append(screenOn.toString() + "\n");
			
			dumpData.append("\n Screen Off\n");
			dumpData.append(first.toString() + "\n");
			dumpData.append(screenOff.toString() + "\n");
		}
	}
	
	// Builds the report body and starts a new collection period.
	public String toJson() {
		// The result is a comma-separated list of quoted key/value pairs with no enclosing braces;
		// the last pair has no trailing comma.
		accumulate();
		String returnData = "";
		String userMinOnLimit = "";
		String touchMinOnLimit = "";
		String fingerMinOnLimit = "";
		String argosMinOnLimit = "";
		String userMaxOnLimit = "";
		String userOverOnLimit = "";
		String touchOverOnLimit = "";
		String userMinOffLimit = "";
		String touchMinOffLimit = "";
		String fingerMinOffLimit = "";
		String argosMinOffLimit = "";
		String userMaxOffLimit = "";
		String userOverOffLimit = "";
		String touchOverOffLimit = "";
		
		// Division by 1000 turns milliseconds into whole seconds, dropping the remainder: 59999 ms
		// becomes 59. Screen-off time is not sent but equals TOTAL_TIME minus SON_TIME.
		String totalTimeStr = "\"TOTAL_TIME\":\"" + totalTime / 1000 + "\","; 
		String screenOnTimeStr = "\"SON_TIME\":\"" + screenOnTime / 1000 + "\","; 

		// Seven type/stat cells are reported per screen state; the remaining cells appear in dump
		// only.
		userMinOnLimit = "\"USER_MIN_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.USERSPACE.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		touchMinOnLimit = "\"TOUCH_MIN_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.TOUCH.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		fingerMinOnLimit = "\"FINGER_MIN_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.FINGER.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		argosMinOnLimit = "\"ARGOS_MIN_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.ARGOS.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		userMaxOnLimit = "\"USER_MAX_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.USERSPACE.ordinal()][DailyLimitStatData.LIMIT_STAT.MAX_LIMIT.ordinal()] / 1000 + "\",";
		userOverOnLimit = "\"USER_OVER_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.USERSPACE.ordinal()][DailyLimitStatData.LIMIT_STAT.OVER_LIMIT.ordinal()] / 1000 + "\",";
		touchOverOnLimit = "\"TOUCH_OVER_SON\":\"" + screenOnStats[DailyLimitStatData.LIMIT_TYPE.TOUCH.ordinal()][DailyLimitStatData.LIMIT_STAT.OVER_LIMIT.ordinal()] / 1000 + "\",";

		userMinOffLimit = "\"USER_MIN_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.USERSPACE.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		touchMinOffLimit = "\"TOUCH_MIN_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.TOUCH.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		fingerMinOffLimit = "\"FINGER_MIN_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.FINGER.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";
		argosMinOffLimit = "\"ARGOS_MIN_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.ARGOS.ordinal()][DailyLimitStatData.LIMIT_STAT.MIN_LIMIT.ordinal()] / 1000 + "\",";		
		userMaxOffLimit = "\"USER_MAX_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.USERSPACE.ordinal()][DailyLimitStatData.LIMIT_STAT.MAX_LIMIT.ordinal()] / 1000 + "\",";
		userOverOffLimit = "\"USER_OVER_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.USERSPACE.ordinal()][DailyLimitStatData.LIMIT_STAT.OVER_LIMIT.ordinal()] / 1000 + "\",";
		touchOverOffLimit = "\"TOUCH_OVER_SOFF\":\"" + screenOffStats[DailyLimitStatData.LIMIT_TYPE.TOUCH.ordinal()][DailyLimitStatData.LIMIT_STAT.OVER_LIMIT.ordinal()] / 1000 + "\"";
		
		returnData = totalTimeStr + screenOnTimeStr 
			+ userMinOnLimit + touchMinOnLimit + fingerMinOnLimit + argosMinOnLimit + userMaxOnLimit + userOverOnLimit + touchOverOnLimit
			+ userMinOffLimit + touchMinOffLimit + fingerMinOffLimit + argosMinOffLimit + userMaxOffLimit + userOverOffLimit + touchOverOffLimit;
		
		// Reset comes after the strings are built, so the returned data covers the period since
		// the previous toJson or construction.
		reset();

		return returnData;
	}
}

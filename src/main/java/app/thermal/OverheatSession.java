/*
 * Gathers data for one overheat episode; the constructor records the start time. finish is called
 * when the episode ends: it stamps the end time and runs collectReason to build an OverheatReason
 * from the usage monitors and sensors. For episodes longer than 300 seconds it also assembles a
 * readable report and a JSON-style summary from the same monitors, reached through
 * MonitorBase.getInstance. toString hands the report to the app.thermal OverheatMonitor, which
 * keeps only sessions whose report is non-empty.
 */
package app.thermal;

import device.usage.AudioMonitor;
import device.usage.BatteryMonitor;
import device.usage.CoverSensor;
import device.usage.ForegroundAppTimeTracker;
import device.usage.HeavyUsageTracker;
import device.usage.MonitorBase;
import device.usage.NetUsageMonitor;
import device.usage.ProcessUsageMonitor;
import device.usage.ScreenStatsTracker;
import device.usage.SiopMonitor;
import device.usage.UsageTracker;

import app.thermal3.AmbientTemperatureMonitor;

import android.text.format.DateFormat;

import com.sec.android.rensarix.OverheatReasonInternal;
import com.sec.android.rensarix.thermal.api.ThermalStatsRecorder;
import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.List;

class OverheatSession {
	long startTime;
	long endTime;
	/**
	 * Stays null for episodes of 300 seconds or less, which makes toString return an empty string.
	 */
	StringBuilder report;
	StringBuilder summary;
	OverheatReason reason;

	OverheatSession() {
		this.startTime = System.currentTimeMillis();
	}

	void finish() {
		this.endTime = System.currentTimeMillis();
		// collectReason must run first because the report below appends the reason text it
		// snapshots.
		collectReason();

		String safe_time = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", startTime);
		String end_time = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", endTime);
		// Integer division truncates: 300999 ms gives 300 and no report, while 301000 ms gives 301
		// and a report.
		long timeDiff = (endTime-startTime)/1000;
		if( timeDiff>300) {
			report = new StringBuilder(" [Time] " + safe_time + "-> "
					+ end_time + " (" + timeDiff + "s)\n [COM INFO]\n");
			summary = new StringBuilder("\"TIME\":\"" + safe_time + " ~ " + end_time + "\",");

			try {
				report.append(MonitorBase.getInstance(SiopMonitor.class).toString()+"\n");
				report.append(MonitorBase.getInstance(BatteryMonitor.class).toString()+"\n");
				report.append(MonitorBase.getInstance(UsageTracker.class).toString()+"\n");
				report.append(MonitorBase.getInstance(ScreenStatsTracker.class).toString()+"\n");
				report.append(MonitorBase.getInstance(AudioMonitor.class).toString()+"\n");
				report.append(MonitorBase.getInstance(HeavyUsageTracker.class).toString()+"\n");
				report.append(MonitorBase.getInstance(ForegroundAppTimeTracker.class).toString()+"\n");
				report.append(MonitorBase.getInstance(NetUsageMonitor.class).toString()+"\n");
				report.append(MonitorBase.getInstance(ProcessUsageMonitor.class).toString()+"\n");

				summary.append(MonitorBase.getInstance(SiopMonitor.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(BatteryMonitor.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(UsageTracker.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(ScreenStatsTracker.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(AudioMonitor.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(HeavyUsageTracker.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(ForegroundAppTimeTracker.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(NetUsageMonitor.class).toJson()+"\n");
				summary.append(MonitorBase.getInstance(ProcessUsageMonitor.class).toJson()+"\n");

				if(reason.startTime!= -1){
					OverheatMonitor.reportSsrm(summary.toString());
					String reasonString = reason.getReason();

					if(reasonString != null){
						// Each line of the reason text is wrapped in brackets after the Return
						// Reason marker, so lines Start=a and End=b become [Start=a][End=b].
						String [] reasonLines = reasonString.split("\n");
						if(reasonLines != null && reasonLines.length > 0) {
							report.append(" => Return Reason : ");

							for (String reasonLine : reasonLines) {
								report.append("[" + reasonLine + "]");
							}
						}
					}
				}

			} catch (InstantiationException e) {
				// MonitorBase.getInstance can throw these checked exceptions; the error is printed
				// and whatever report was built so far is kept.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not a lookup failed, clearing the reason and its snapshot text
				// after that text has been appended.
				reason.reset();
			}
		}
	}

	void collectReason(){
		// A fresh reason is made on each call, so fields set by an earlier finish never carry
		// over.
		reason = new OverheatReason(startTime, endTime);
		// Charger flag: 1 = AC, 2 = USB, 4 = wireless, 8 = AFC
		int chargerFlag = 0;
		// Environment code bits: 1 = sun, 2 = closed cover, 4 = ambient
		int environmentCode = 0;
		// These collect each kept process and network line, each followed by ###, for the recorded
		// OverheatReasonInternal.
		StringBuilder cpuLoadBuilder = new StringBuilder();
		StringBuilder netLoadBuilder = new StringBuilder();

		try {
			reason.charging = MonitorBase.getInstance(BatteryMonitor.class).hasPendingData();
			reason.chargerType = MonitorBase.getInstance(BatteryMonitor.class).getExtra();

			// The first matching name wins, so a type containing both Wireless and AC maps to 4. A
			// null charger type throws NullPointerException, which these catches do not handle.
			if(reason.chargerType.contains("Wireless")){
				chargerFlag = 4;
			}else if(reason.chargerType.contains("AFC")){
				chargerFlag = 8;
			}else if(reason.chargerType.contains("AC")){
				chargerFlag = 1;
			}else if(reason.chargerType.contains("USB")){
				chargerFlag = 2;
			}

			String heavyUsageLoad = MonitorBase.getInstance(HeavyUsageTracker.class).getExtra();
			String[] heavyUsageLines = heavyUsageLoad.split("\n");

			if(heavyUsageLines != null && heavyUsageLines.length > 0){
				// Set whenever the split yields any line, even if no line names a heavy scenario.
				reason.heavyScenario = true;

				for( String load : heavyUsageLines){

					if(load != null && load.contains("HEAVY_CAMERA")){
						// The value after the first colon is kept, so HEAVY_CAMERA:com.app:30
						// gives com.app. A later matching line overwrites an earlier one.
						String[] camerainfo = load.split(":");
						if(camerainfo != null && camerainfo.length > 1){
							reason.cameraLoad = camerainfo[1];
						}
					}
					if(load != null && load.contains("HEAVY_GAME")){
						String[] gameinfo = load.split(":");
						if(gameinfo != null && gameinfo.length > 1){
							reason.gameLoad = gameinfo[1];
						}
					}
					if(load != null && load.contains("HEAVY_NAVIGATION")){
						String[] naviinfo = load.split(":");
						if(naviinfo != null && naviinfo.length > 1){
							reason.navigationLoad  = naviinfo[1];
						}
					}
				}
			}

			String processLoads = MonitorBase.getInstance(ProcessUsageMonitor.class).getExtra();
			if(processLoads != null){
				String[] processLines = processLoads.split("\n");
				if(processLines != null && processLines.length > 0){
					for( String process : processLines){
						if(process != null){
							// Only lines with exactly three %%%-separated fields count. The third
							// field is parsed as a number and must exceed 12, so a%%%b%%%15.5 is
							// kept whole and a%%%b%%%12 is not. A non-numeric third field throws
							// NumberFormatException out of this method.
							String[] processInfo = process.split("%%%");
							if(processInfo.length == 3){
								double threshold = Double.parseDouble(processInfo[2]);
								if(threshold > 12){
									if(reason.heavyCpuLoads == null) {
										reason.heavyCpuLoads = new ArrayList();
									}
									reason.heavyCpuLoads.add(process);
									cpuLoadBuilder.append(process).append("###");
								}

							}
						}
					}
				}
				if(reason.heavyCpuLoads != null && reason.heavyCpuLoads.size() > 0){
					reason.heavyCpu = true;
				}
			}

			String netLoads = MonitorBase.getInstance(NetUsageMonitor.class).getExtra();
			if(netLoads != null){
				String[] netLines = netLoads.split("\n");
				if(netLines != null && netLines.length > 0){
					for(String netLine : netLines){
						if(netLine != null){
							String[] netInfo = netLine.split("%%%");
							if(netInfo != null && netInfo.length == 3){
								// The third field must exceed 1024*1024, that is 1048576, so
								// a%%%b%%%2000000 counts as heavy network use.
								int netUsage = Integer.parseInt(netInfo[2]);
								if(netUsage > 1024*1024){
									if(reason.netLoads == null) {
										reason.netLoads = new ArrayList();
									}
									reason.netLoads.add(netLine);
									netLoadBuilder.append(netLine).append("###");
								}
							}
						}
					}
				}
				if(reason.netLoads != null && reason.netLoads.size() > 0){
					reason.heavyNet = true;
				}
			}

			String usageLoad = MonitorBase.getInstance(UsageTracker.class).getExtra();
			if(usageLoad != null){
				// Splits on colons rather than newlines and stores every piece in miscLoads,
				// interior empty pieces included.
				String[] stringLines = usageLoad.split(":");
				if(stringLines != null && stringLines.length > 0){
					List<String> usageInfo = new ArrayList<>();

					for(String line : stringLines){
						if(line != null){
							if(reason.miscLoads == null) {
								reason.miscLoads = new ArrayList();
							}
							reason.miscLoads.add(line);
						}
					}
				}
			}

			int overBrightness = 0;
			String brightness = MonitorBase.getInstance(ScreenStatsTracker.class).getExtra();
			// Integer.parseInt needs a numeric brightness string; anything else throws
			// NumberFormatException, which the catches below do not handle.
			if(Integer.parseInt(brightness)> 255) overBrightness = 1;

			int cover = 0;
			String coverExtra = MonitorBase.getInstance(CoverSensor.class).getExtra();
			if(coverExtra != null && "COVERED".equals(coverExtra)){
				cover = 1;
			}

			boolean highTemperature = false;
			// Sources are tried in order: AMB2 if its raw value is above -777, otherwise AMB,
			// otherwise the AmbientTemperatureMonitor base temperature with its own limit of 340.
			if(Temperature.AMB2.getRaw() > -777){
				if(Temperature.AMB2.getRaw()>330){
					highTemperature = true;
				}
			}else if(Temperature.AMB.getRaw() > -777){
				if( Temperature.AMB.getRaw()>330){
					highTemperature = true;
				}
			}else if(AmbientTemperatureMonitor.getBaseTemperature()>340){
				highTemperature = true;
			}

			reason.environmental = (highTemperature || (cover == 1) || (overBrightness == 1));

			if(overBrightness == 1){
				reason.environment = "SUN";
				environmentCode = 1;

			}
			// Labels join in the order SUN, CLOSED, AMBIENT and the bits are ORed. So a bright
			// screen plus high ambient gives SUN_AMBIENT and code 5.
			if(cover == 1){
				if(reason.environment != null){
					reason.environment = reason.environment + "_CLOSED";
				}else{
					reason.environment = "CLOSED";
				}
				environmentCode = environmentCode | 2;
			}
			if(highTemperature){
				if(reason.environment != null){
					reason.environment = reason.environment + "_AMBIENT";
				}else{
					reason.environment = "AMBIENT";
				}
				environmentCode = environmentCode | 4;
			}
			if(reason.environment == null){
				reason.environment = "NONE";
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Recording happens even after a caught lookup failure, using whatever flags and builders
		// were filled by then.
		if(ThermalStatsRecorder.getInstance()!=null){
			ThermalStatsRecorder.getInstance().recordOverheatReason(
					new OverheatReasonInternal(startTime,endTime,chargerFlag,reason.cameraLoad,reason.gameLoad,
							reason.navigationLoad,netLoadBuilder.toString(),cpuLoadBuilder.toString(),environmentCode));
		}

		// Captures the text now so finish can append it before the reason is reset.
		reason.snapshotReason();
	}


	@Override
	public String toString() {
		return report == null ? "" : report.toString();
	}
}

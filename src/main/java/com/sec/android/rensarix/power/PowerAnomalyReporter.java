/*
 * Builds power telemetry records as comma-separated "KEY":"value" pairs and sends them through
 * SemHqmManager under feature ids from AnomalyBigDataGenerator$PowerData. One reporter is kept in
 * the static instance. Its constructor registers an HqmUpdateListener with MonitorManager, so
 * update requests come back as sendEbltMessage calls. Each send method checks hqmManager before
 * sending, and all but sendAnomalyWithConfig also require the static instance to be set. Values
 * are concatenated as given, and the last pair is written without a trailing comma.
 */
package com.sec.android.rensarix.power;

import android.content.Context;
import android.os.SemHqmManager;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;
import com.sec.android.rensarix.power.poweranomaly.AppInfo;
import power.monitor.AnomalyReporter;

public class PowerAnomalyReporter 
{
    private static final String TAG = "PowerAnomaly:" + PowerAnomalyReporter.class.getSimpleName();

    private Context context;

    private SemHqmManager hqmManager;
    private String rtcStatusPath;	
	private MonitorManager powerMonitor;

    /**
     * Set by init; every send method except sendAnomalyWithConfig tests this static field rather
     * than the receiving object.
     */
    static PowerAnomalyReporter instance ;

    /** deliver TAG to others */
    static String getTag()
    {
    	return TAG;
    }

	/**
	 * Lazily creates the shared reporter with the given context on first use; later calls ignore
	 * the argument.
	 */
	public static PowerAnomalyReporter getInstance(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	public static void init(Context context) {
		if(instance == null) {
            instance = new PowerAnomalyReporter(context);
        }
    }

	public PowerAnomalyReporter(Context context)
	{
        this.context = context;
        // getSystemService returns null when no service has this name; then every HQM send is
        // skipped, though logging and the anomaly upload in sendTopCpuUsage still run.
        this.hqmManager = (SemHqmManager) context.getSystemService("HqmManagerService");
		this.rtcStatusPath = "/efs/FactoryApp/rtc_status";	
		        
        powerMonitor = MonitorManager.getInstance(this.context);
        // Registers the listener whose update requests trigger sendEbltMessage on this reporter.
        powerMonitor.processEvent(new HqmUpdateListener(this));
	}
    
    public void sendAbusiveAppUsage(
                String packageName,                     
                String versionName,                     
                String type,            
                String percentage,          
                String currentmA,
                long cpuTotalTime,
                long wakeLockTime,
                long gpsTime,
                int noConAlarmCount,
                int screenOnCount,
                long gpsScanTime,
                long batteryDuration,
                int batteryDrop )    {
        RensarixLog.logDebugTagged(TAG, "sendBartenderAbusiveAppUsage :: " + packageName + "(" + percentage + ", " + cpuTotalTime + ", " + wakeLockTime + ", " + gpsTime + ", " + noConAlarmCount + ", " + screenOnCount + ", " + gpsScanTime + ", " + batteryDuration + "," + batteryDrop +")");

        if (instance != null) {

            // Builds thirteen pairs, from PACK to BATD. Keys map to parameters by position, not by
            // name: POWR carries currentmA, PKT gpsTime, WALRM noConAlarmCount and BSCN
            // screenOnCount.
            StringBuilder feature_str = new StringBuilder();

            try {
                feature_str.setLength(0);

                feature_str.append("\"PACK\":\"" + packageName + "\",");
                feature_str.append("\"PKGV\":\"" + versionName + "\",");
                feature_str.append("\"TYPE\":\"" + type + "\",");
                feature_str.append("\"PERC\":\"" + percentage + "\",");
                feature_str.append("\"POWR\":\"" + currentmA + "\",");
                feature_str.append("\"CPU\":\"" + cpuTotalTime + "\",");
                feature_str.append("\"WLOCK\":\"" + wakeLockTime + "\",");
                feature_str.append("\"PKT\":\"" + gpsTime + "\",");
                feature_str.append("\"WALRM\":\"" + noConAlarmCount + "\",");
                feature_str.append("\"BSCN\":\"" + screenOnCount + "\",");
                feature_str.append("\"GPST\":\"" + gpsScanTime + "\",");
                feature_str.append("\"BATT\":\"" + batteryDuration + "\",");
                feature_str.append("\"BATD\":\"" + batteryDrop + "\"");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged even when hqmManager is null, so the log can show a record that was not sent.
            RensarixLog.logDebugTagged(TAG, "AAPP :: {" + feature_str.toString() + "}");

            if (hqmManager != null) {
                hqmManager.sendHWParamToHQMwithAppId(0, "Power", AnomalyBigDataGenerator$PowerData.AAPP.feature, "ph", "0.1", "sec", "", feature_str.toString(), "", "com.android.server.ssrm");
            }
        }
    }

    /**
     * Reports the shared RutEstimator.lastRut values: RUT from lastRut[0], which
     * BatteryStatsTracker sets to rutValues[5], and RAW from lastRut[1].
     */
    void sendEbltMessage() {
        if (instance != null && hqmManager != null)
        {
            StringBuilder feature_str = new StringBuilder();

            try {
                feature_str.setLength(0);
                feature_str.append("\"RUT\":\"" + RutEstimator.lastRut[0] + "\"" + ",");
                feature_str.append("\"RAW\":\"" + RutEstimator.lastRut[1] + "\"");
            } catch (Exception e) {
                e.printStackTrace();
            }

            RensarixLog.logDebugTagged(TAG, "MSG_TYPE_EBLT:: {" + feature_str.toString() + "}");
            hqmManager.sendHWParamToHQM(0, "Power", AnomalyBigDataGenerator$PowerData.EBLT.feature, "sm", "1.0", "sec", "", feature_str.toString(),"");
        }
    }

    public void sendAnomalyMessage(String caseNumberString, String packageName, String appUid, String elapsedTimeString) {
        // The version and target SDK lookups run before the instance and manager checks, so they
        // happen even when nothing is sent.
        String versionName = CarrierFeatures.getVersionName(context, packageName);
        int targetSdkVersion = CarrierFeatures.getTargetSdkVersion(context, packageName);

        if (instance != null && hqmManager != null) {

            StringBuilder anomalyMessage = new StringBuilder();
            anomalyMessage.setLength(0);

            anomalyMessage.append("\"ANNM\":\"" + caseNumberString + "\"" + ",");
            anomalyMessage.append("\"PACK\":\"" + packageName + "\"" + ",");
            anomalyMessage.append("\"APPUD\":\"" + appUid + "\"" + ",");
            anomalyMessage.append("\"DUR\":\"" + elapsedTimeString + "\"" + ",");
            anomalyMessage.append("\"pkgVer\":\"" + versionName + "\"" + ",");
            anomalyMessage.append("\"sdkVer\":\"" + targetSdkVersion + "\"");

            RensarixLog.logDebugTagged(TAG, "ANOMALY :: + {" + anomalyMessage.toString() + "}");
            hqmManager.sendHWParamToHQMwithAppId(0, "Power", AnomalyBigDataGenerator$PowerData.BANM.feature, "ph", "0.1", "sec", "", anomalyMessage.toString(), "", "com.android.server.ssrm");
        }
    }
    
    /**
     * Sends the TCPU record, then asks AnomalyReporter to upload a report for the app's uid; the
     * upload needs only the instance, not hqmManager.
     */
    public void sendTopCpuUsage(AppInfo appInfo, String packageName, String procName, String thrdName, int proUsage, int thrdUsage, String versionName) {
		RensarixLog.logDebugTagged(TAG, "sendPowerAnomalyTopCPUUsage :: " + 
                packageName + " " + procName + " " + thrdName + " " + proUsage + " " + thrdUsage + " " + versionName);
        if (instance != null) {

            if (hqmManager != null) {
				StringBuilder cpuUsage = new StringBuilder();
				cpuUsage.setLength(0);
				cpuUsage.append("\"PKG_NAME\":\"" + packageName + "\",");
				cpuUsage.append("\"PRO_NAME\":\"" + procName + "\",");
				cpuUsage.append("\"THR_NAME\":\"" + thrdName + "\",");
				// USG holds proUsage and TIME holds thrdUsage.
				cpuUsage.append("\"USG\":\"" + proUsage + "\",");
				cpuUsage.append("\"TIME\":\"" + thrdUsage + "\",");
				cpuUsage.append("\"VER\":\"" + versionName + "\"");

                RensarixLog.logDebugTagged(TAG, "TCPU :: {" + cpuUsage.toString() + "}");
				hqmManager.sendHWParamToHQMwithAppId(0, "Power", AnomalyBigDataGenerator$PowerData.TCPU.feature, "ph", "0.1", "sec", "", cpuUsage.toString(), "", "com.android.server.ssrm");
			}

			AnomalyReporter.getInstance().uploadAnomalyReport(appInfo.getUid(), packageName, thrdName, versionName);
		}
	}

	/**
	 * Sends RTCR only when the rtc status file holds a nonzero integer and prev_battery_info is
	 * readable. The battery info must start with four comma-separated integers; for example,
	 * "4000,300,0,1" gives VOLT 4000, TEMP 300, JIG 0 and CHG 1. Fewer fields or a non-number
	 * throws into the catch, and nothing is sent.
	 */
	public void sendRtcData()
	{
		String TAG_RTC = "sendRtcrData";
		String strRTC = SysfsUtil.readSysfs(TAG, rtcStatusPath);
		String strBatt = SysfsUtil.readSysfs(TAG, "/sys/class/power_supply/battery/prev_battery_info");

		RensarixLog.logDebugTagged(TAG_RTC, strRTC+ ", " + strBatt);

		try {			
		if (instance != null) {
			if (strRTC != null) {			
				if(Integer.parseInt(strRTC) != 0)
				{
					if (strBatt != null) {
						String[] battSplit = strBatt.split(",");
						StringBuilder rtcAttr = new StringBuilder();

						rtcAttr.setLength(0);
						rtcAttr.append("\"RTC\":\"" + Integer.parseInt(strRTC) + "\",");
						rtcAttr.append("\"VOLT\":\"" + Integer.parseInt(battSplit[0]) + "\",");
						rtcAttr.append("\"TEMP\":\"" + Integer.parseInt(battSplit[1]) + "\",");
						rtcAttr.append("\"JIG\":\"" + Integer.parseInt(battSplit[2]) + "\",");
						rtcAttr.append("\"CHG\":\"" + Integer.parseInt(battSplit[3]) + "\"");

						if (hqmManager != null) {
							RensarixLog.logDebugTagged(TAG, "RTCR :: {" + rtcAttr.toString() + "}");
							hqmManager.sendHWParamToHQM(0, "Power", AnomalyBigDataGenerator$PowerData.RTCR.feature, "ph", "0.1", "sec", "", rtcAttr.toString(), "");
						} 
					}
				}					
			}
		}
		} catch (Exception e) { e.printStackTrace(); }

		return;	
	}

    public void sendScreenWakeReason(String packageName, String count) {
        RensarixLog.logDebugTagged(TAG, "sendScreenWakeReason :: " + packageName + "(" + count + ")");

        if (instance != null) {    
			StringBuilder wakeData = new StringBuilder();
			
            try {
                wakeData.setLength(0);
                wakeData.append("\"PKG_NAME\":\"" + packageName + "\",");
                // count is passed through as text, unparsed.
                wakeData.append("\"CNT\":\"" + count + "\"");
    		} catch (Exception e) {
        		e.printStackTrace();
    		}

            RensarixLog.logDebugTagged(TAG, "SCWK :: {" + wakeData.toString() + "}");
            
            if (hqmManager != null) {
                hqmManager.sendHWParamToHQMwithAppId(0, "Power", AnomalyBigDataGenerator$PowerData.SCWK.feature, "ph", "0.1", "sec", "", wakeData.toString(), "", "com.android.server.ssrm");
            }            
        }
    }

	/**
	 * Sends an anomaly report together with its configuration id and key.
	 */
    public void sendAnomalyWithConfig( String caseNumberString,
                            String pkgName,
                            String tagString,
                            String appUid,
                            long configId,
							long configKey) {

		// Unlike the other senders, this one does not test the static instance.
		String versionName = CarrierFeatures.getVersionName(context, pkgName);
		int targetSdkVersion = CarrierFeatures.getTargetSdkVersion(context, pkgName);

		if (hqmManager != null) {

			StringBuilder anomalyMessage = new StringBuilder();
			anomalyMessage.setLength(0);

			anomalyMessage.append("\"CfgID\":\"" + configId + "\"" + ",");
            anomalyMessage.append("\"CfgKey\":\"" + configKey + "\"" + ",");
			anomalyMessage.append("\"ANNM\":\"" + caseNumberString + "\"" + ",");
			anomalyMessage.append("\"PACK\":\"" + pkgName + "\"" + ",");

			// Tag and APPUD are optional pairs, each ending in a comma; sdkVer is always last, so
			// no trailing comma remains whichever pairs are left out.
			if (tagString != null) {
				anomalyMessage.append("\"Tag\":\"" + tagString + "\"" + ",");
			}

			if (appUid != null) {
				anomalyMessage.append("\"APPUD\":\"" + appUid + "\"" + ",");
			}

			anomalyMessage.append("\"pkgVer\":\"" + versionName + "\"" + ",");
			anomalyMessage.append("\"sdkVer\":\"" + targetSdkVersion + "\"");

            RensarixLog.logDebugTagged(TAG, "ANOMALY :: {" + anomalyMessage.toString() + "}");
			hqmManager.sendHWParamToHQMwithAppId(0, "Power", AnomalyBigDataGenerator$PowerData.SANM.feature, "ph", "0.1", "sec", "", anomalyMessage.toString(), "", "com.android.server.ssrm");
		}
	}
}

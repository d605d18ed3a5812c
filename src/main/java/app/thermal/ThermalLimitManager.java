/*
 * Keeps the current brightness, HRR, CP low mode and CP cooling mode limits in static fields,
 * where -1 means no limit. Every setLimit call is logged into a ring buffer that getLogs returns.
 * getOrCreateInstance builds the single instance, whose constructor registers a
 * ThermalLimitListener with MonitorManager. getInstance returns null until then.
 */
package app.thermal;

import app.monitor3.MonitorManager;
import app.power.RingBuffer;
import app.thermal2.SsrmSettingsEngine;

import android.content.Context;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ThermalLimitManager {
	
	private static ThermalLimitManager instance;
	private final boolean enabled;

	private static int brightnessLimit = -1;
	private static int hrrLimit = -1;
	private static int cpLowLimit = -1;
	private static int cpCoolingLimit = -1;
	SsrmSettingsEngine settings = SsrmSettingsEngine.getInstance();
	private RingBuffer logger = new RingBuffer(255);
	public static synchronized ThermalLimitManager getInstance() {
		return instance;
	}

	public static synchronized ThermalLimitManager getOrCreateInstance(Context parent) {
		if (instance == null) {
			instance = new ThermalLimitManager(parent);
		}
		return instance;
	}

	public ThermalLimitManager(Context context) {
		enabled = false;
		MonitorManager.getInstance(context)
				.processEvent(new ThermalLimitListener(this, context));
	}

	private String joinCpuList() {
		StringBuilder sb = new StringBuilder();

		// Names containing default are skipped and each kept name is followed by a space, so
		// default, game and cam give game cam with a trailing space.
		for (String s : (ArrayList<String>) settings.getActiveScenarioNames()) {
			if (!s.contains("default")) {
				sb.append(s);
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	public boolean isBrightnessLimited() {
		return brightnessLimit != -1;
	}
	public boolean isCpLowLimited(){ return cpLowLimit != -1; }

	public boolean isCpCoolingLimited() {
		return cpCoolingLimit != -1;
	}

	public String[] getLogs() {
		return logger.toStringArray();
	}

	public boolean isHrrLimited() {
		return hrrLimit != -1;
	}

	// type: 1 = brightness
	// 2 = HRR
	// 3 = CP low mode
	// 4 = CP cooling mode
	public void setLimit(int type, int input) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
		// The raw LRP value is divided by ten with integer division, so 415 gives 41. Raw values
		// of -999 or -888 print ?? instead.
		String temp = Temperature.LRP.getRaw() != -999 && Temperature.LRP.getRaw() != -888 ? String.valueOf(Temperature.LRP.getRaw() / 10) : "??";
		String cml = sdf.format(System.currentTimeMillis()) + String.format(" [%s] ", temp);

		switch (type) {
		case 1:
			brightnessLimit = input;
			cml += "Brightness Limit=";
			break;
		case 2:
			hrrLimit = input;
			cml += "HRR Limit=";
			break;
		case 3:
			cpLowLimit = input;
			cml += "CP Low mode=";
			break;
		case 4:
			cpCoolingLimit = input;
			cml += "CP Cooling mode=";
			break;
		// Type 0 or any unknown type changes no limit and logs ERROR input= instead.
		case 0:
		default:
			cml += "ERROR input=";
		}

		// Passing -1 clears a limit and logs the bare -1; any other value also lists the active
		// scenario names.
		cml += input + (input != -1 ? (" " + joinCpuList()) : "");

		logger.add(cml);
	}

}

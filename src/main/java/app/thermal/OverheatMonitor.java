/*
 * Singleton that tracks skin-temperature episodes. Each checkTemperature call may open an
 * OverheatSession, mark it pending, or close it through endSession. endSession keeps sessions with
 * a non-empty report in history, at most ten, dropping the oldest.
 */
package app.thermal;

import com.sec.android.rensarix.thermal.siop.Temperature;

import device.usage.MonitorBase;

import java.util.ArrayList;

public class OverheatMonitor
{
	private static OverheatMonitor instance;

	boolean active = false;
	boolean pending = false;
	final int maxHistory = 10;
	ArrayList history = new ArrayList();
	OverheatSession currentSession;

	OverheatMonitor() {
	}

	public static synchronized OverheatMonitor getInstance() {
		if (instance == null) {
			instance = new OverheatMonitor();
		}
		return instance;
	}

	void endSession() {
		if ( history == null) {
			return;
		}
		long curTime=System.currentTimeMillis();
		active = false;
		MonitorBase.updateAll(curTime);
		currentSession.finish();
		String sessionReport = currentSession.toString();

		if (sessionReport != null && !"".equals(sessionReport)) {

			history.add(currentSession);

			if (history.size() > this.maxHistory) {
				history.remove(0);
			}

			clearSession();
		}

		pending = false;
	}

	void clearSession() {
		currentSession = null;
	}

	void checkTemperature() {
		int temp = Temperature.SKIN.getProcessedTemp();

		// Example: readings 355, 385, 370 open a session, set pending, then fall through to
		// endSession. Readings 355 then 340, without reaching 380, discard the session and stop
		// all monitors.
		if (temp >= 350) {
			if (!active) {
				active = true;
				currentSession = new OverheatSession();
				MonitorBase.flushAll();
			}
			if (temp >= 380) {
				pending = true;
				return;
			}
			if (!pending) {
				return;
			}
		}
		else if (!pending) {
			if (active) {
				active = false;
				clearSession();
				MonitorBase.stopAll();
			}

			return;
		}

		endSession();
	}



}

/*
 * Holds why one overheat episode happened; OverheatSession.collectReason fills it field by field.
 * It renders as multi-line text: start and end times, then the charging, heavy-scenario, CPU,
 * network and environment entries whose flags are set. snapshotReason stores that text so
 * getReason can return it later. reset returns every field to its empty state and both times to
 * -1.
 */
package app.thermal;

import android.text.format.DateFormat;

import java.util.ArrayList;

class OverheatReason {

	boolean charging = false;
	String chargerType = null;
	boolean heavyScenario = false;
	String cameraLoad = null;
	String gameLoad = null;
	String navigationLoad = null;
	boolean heavyCpu = false;
	ArrayList heavyCpuLoads = new ArrayList();
	boolean heavyNet = false;
	ArrayList miscLoads = new ArrayList();
	ArrayList netLoads = new ArrayList();
	boolean environmental = false;
	String environment = null;
	String reasonText;
	long startTime;
	long endTime;



	OverheatReason(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;

		charging = false;
		chargerType = null;
		heavyScenario = false;
		cameraLoad = null;
		gameLoad = null;
		navigationLoad = null;
		heavyCpu = false;
		heavyCpuLoads.clear();
		heavyNet = false;
		miscLoads.clear();
		netLoads.clear();
		environmental = false;
		environment = null;
		reasonText = null;
	}

	/**
	 * A start time of -1 is the value OverheatSession.finish tests before sending a summary.
	 */
	void reset(){
		startTime = -1;
		endTime = -1;

		charging = false;
		chargerType = null;
		heavyScenario = false;
		cameraLoad = null;
		gameLoad = null;
		navigationLoad = null;
		heavyCpu = false;
		heavyCpuLoads.clear();
		heavyNet = false;
		miscLoads.clear();
		netLoads.clear();
		environmental = false;
		environment = null;
		reasonText = null;
	}

	String getReason(){
		return reasonText;
	}

	void snapshotReason(){
		reasonText = toString();
	}

	@Override
	public String toString(){
		// The kk pattern prints the hour of day in the range 1 to 24.
		String safe_time = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", startTime);
		String end_time = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", endTime);
		StringBuilder sb = new StringBuilder();
		sb.append("OverheatTime \n");
		sb.append("Start=").append(safe_time).append("\n");
		sb.append("End=").append(end_time).append("\n");
		sb.append("OverheatReason\n");
		boolean hasPrevious = false;

		if(charging){
			sb.append("Charging=").append(chargerType).append("\n");
		}
		if(heavyScenario){
			sb.append("HeavyScenario=");
			hasPrevious = false;
			// Each present load ends with a newline and later ones get a leading colon. So camera
			// A and game B give HeavyScenario=Camera-A, a newline, :Game-B and a newline.
			if(cameraLoad != null){
				sb.append("Camera-").append(cameraLoad).append("\n");
				hasPrevious = true;
			}
			if(gameLoad != null){
				if(hasPrevious) sb.append(":");
				sb.append("Game-").append(gameLoad).append("\n");
				hasPrevious = true;
			}
			if(navigationLoad != null){
				if(hasPrevious) sb.append(":");
				sb.append("Navigation-").append(navigationLoad).append("\n");
				hasPrevious = true;
			}
		}
		if(heavyCpu){
			if(heavyCpuLoads != null && heavyCpuLoads.size() > 0){
				sb.append("HeavyCpuLoads=");
				int i = 0;
				for(Object load: heavyCpuLoads){
					// The first entry is written bare and the rest get a leading colon, so loads x
					// and y give HeavyCpuLoads=x:y.
					sb.append(i==0 ? (String)load : ":" +(String)load);
					i++;
				}
				sb.append("\n");
			}
		}
		if(heavyNet){
			if(netLoads != null && netLoads.size() > 0){
				sb.append("HeavyNetLoads=");
				int i = 0;
				for(Object load: netLoads){
					sb.append(i==0 ? (String)load : ":" + (String)load);
					i++;
				}
				sb.append("\n");
			}
		}
		if(environmental){
			// The environment entry is the only one written without a trailing newline.
			sb.append("Environment=").append(environment);
		}
		return sb.toString();
	}
}

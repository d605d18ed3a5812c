/*
 * Samples the cover sensor over a collection window and reduces the window to a single COVERED or
 * OPENED state. flush seeds the sample list with the last known reading and opens the window.
 * refresh polls the sensor on each tick and appends readings while the window is open. update
 * closes the window and summarises it. getExtra exposes the result, and the other reporting
 * methods return null.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.power.SynchronizedList;

import com.sec.android.rensarix.thermal.overheatcontrol.OverheatSensorChecker;

import java.util.ArrayList;

public class CoverSensor extends MonitorBase {
	
	SynchronizedList<CoverSample> samples = new SynchronizedList(new  ArrayList<CoverSample>());
	
	/**
	 * Null between flush and update, and stays null if update finds no samples.
	 */
	String state = null;
	boolean covered = false;

	@Override
	public void stop() {
		// Discards collected samples without computing a state.
		this.running = false;		
		if((this.samples != null) && (this.samples.size() > 0))
			this.samples.clear();
	}

	// Reports COVERED if any collected sample was covered, otherwise OPENED
	@Override
	public void update(long counter) {
		this.running = false;
		if((this.samples != null) && (this.samples.size() > 0))
		{
			this.state = "OPENED";
			for (CoverSample c: this.samples){
				if(c.covered) {
					this.state = "COVERED";
					break;
				}
			}
			this.samples.clear();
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
		
		return  this.state;
	}

	@Override
	public void start(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	@Override
	public void flush() {
		CoverSample sample = new CoverSample(this.covered);
		this.samples.add(sample);
		this.state	= null;
		this.running = true;		
	}

	@Override
	public String toJson() {
		
		return null;
	}

	@Override
	public void refresh(long counter) {
		boolean curetValue = OverheatSensorChecker.isCoveredState();
		this.covered = curetValue;
		if((this.running)&&(this.samples != null))
		{
			CoverSample sample = new CoverSample(curetValue);
			this.samples.add(sample);
		}
	}

	@Override
	public boolean hasPendingData() {
		return false;
	}

}

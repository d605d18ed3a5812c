/*
 * Tracks one named sensor. Each raw value, in tenths of a degree, passes through an
 * AdaptiveMovingAverage, a per-sensor gap from the policy XML is subtracted, and a two-state flag
 * marks a rapid rise. The constructor reads the sensor's policy map once. evaluate must then
 * receive values in order, because it compares each one with the previous raw value it stored.
 */
package rensarix.thermal.monitor;

import com.sec.android.rensarix.settings.PolicyXmlParser;

import java.util.HashMap;

public class SensorThermalTracker {
	private String sensorName;
	private AdaptiveMovingAverage filter;
	private int lastValue;
	private int consecutiveCount;
	private int state;
	private int gap;
	
	public SensorThermalTracker(String sensorName, int lastValue) {
	    this.sensorName = sensorName;
	    this.lastValue = lastValue;
	    this.filter = new AdaptiveMovingAverage();
	    // A missing map or a missing "gap" entry leaves gap at 0 and the filter at its defaults.
	    HashMap policyConfig = PolicyXmlParser.getInstance().getPolicyState().getMap(sensorName);
	    if (policyConfig != null) {
	      if (policyConfig.get("gap") != null) {
	        this.gap = (Integer)policyConfig.get("gap");
	      }
	      this.filter.applyConfig(policyConfig);
	    } 
	  }
	
	  public TemperatureReading evaluate(int temp) {
	    int prevRaw = this.lastValue;
	    this.lastValue = temp;
	    int avg = this.filter.addSample(temp);
	    // Invalid averages below -300 pass through without the gap applied.
	    int adjusted = (avg < -300) ? avg : (avg - this.gap);
	    // Enter the rising state after two jumps of more than 5.0 degrees; leave it once below 37.0
	    if (this.state == 0) {
	      // Only rises from a valid previous value count, for example 300 then 360, a rise of 60.
	      // The count is cleared only when state 1 is left, not by small steps in state 0, so the
	      // two rises need not be back to back.
	      if (prevRaw >= -300 && this.lastValue - prevRaw > 50) {
	        this.consecutiveCount++;
	        if (this.consecutiveCount >= 2)
	          this.state = 1; 
	      }
	    } else if (adjusted < 370) {
	      // An invalid adjusted value is also below 370, so it ends the rising state too.
	      this.consecutiveCount = 0;
	      this.state = 0;
	    } 
	    return new TemperatureReading(this.lastValue, prevRaw, avg, adjusted, this.gap, this.state);
	  }
}

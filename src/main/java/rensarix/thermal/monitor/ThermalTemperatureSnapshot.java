/*
 * Gives listeners read access to the temperature map owned by ThermalMonitorService. The
 * constructor keeps a reference to the map itself, so every getter sees the latest batch. Each
 * named getter looks up the name of a Temperature constant and returns the value stored there, or
 * the value of a shared default reading when the key is absent. The policy holds the LRP2 name
 * until the first batch, then the side name chosen in each batch, or "-" when no candidate was
 * valid.
 */
package rensarix.thermal.monitor;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.concurrent.ConcurrentHashMap;

import polling.Event;

public class ThermalTemperatureSnapshot implements Event {
	private static final TemperatureReading DEFAULT_READING = new TemperatureReading();
	private ConcurrentHashMap readings = null;
	private String policy = Temperature.LRP2.name();
	
	public ThermalTemperatureSnapshot(ConcurrentHashMap map) {
		this.readings = map;
	}
	
	public int getApTemp() {
		return getReading(Temperature.AP.name()).getValue();
	}
	
	public int getBlkTemp() {
		return getReading(Temperature.BLK.name()).getValue();
	}
	
	public int getBatTemp() {
		return getReading(Temperature.BAT.name()).getValue();
	}
	
	public int getCfTemp() {
		return getReading(Temperature.CF.name()).getValue();
	}
	
	public int getCpTemp() {
		return getReading(Temperature.CP.name()).getValue();
	}
	
	public int getChgTemp() {
		return getReading(Temperature.CHG.name()).getValue();
	}
	
	public int getLrpTemp() {
		return getReading(Temperature.LRP.name()).getValue();
	}
	
	public int getLrp2Temp() {
		return getReading(Temperature.LRP2.name()).getValue();
	}
	
	public int getMmwTemp() {
		return getReading(Temperature.MMW.name()).getValue();
	}
	
	public String getPolicy() {
		return this.policy;
	}
	
	public int getCpthmTemp() {
		return getReading(Temperature.CPTHM.name()).getValue();
	}
	
	public int getPaTemp() {
		return getReading(Temperature.PA.name()).getValue();
	}
	
	public int getSubbatTemp() {
		return getReading(Temperature.SUBBAT.name()).getValue();
	}
	
	public TemperatureReading getTemperature(Temperature temp) {
		return getReading(temp.name());
	}
	
	/**
	 * A missing key yields DEFAULT_READING instead of null, so callers can call getValue without a
	 * null check.
	 */
	public TemperatureReading getReading(String name) {
		return (TemperatureReading)(
				this.readings.containsKey(name) 
				? this.readings.get(name) : DEFAULT_READING);
	}
	
	public int getUsbTemp() {
		return getReading(Temperature.USB.name()).getValue();
	}
	
	public int getWifiTemp() {
		return getReading(Temperature.WIFI.name()).getValue();
	}
	
	public void setPolicy(String policy) {
		this.policy = policy;
	}
}

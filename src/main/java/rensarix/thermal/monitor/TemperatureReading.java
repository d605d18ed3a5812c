/*
 * Carries one evaluated sensor reading as the raw value, the smoothed average, the gap-adjusted
 * value and the rising state, all in tenths of a degree except the state. Readers get each value
 * under more than one getter name, so code written against any of them reads the same field.
 */
package rensarix.thermal.monitor;

/**
 * One sensor's reading as SensorThermalTracker evaluates it, in tenths of a degree: the raw value,
 * the previous raw value, the smoothed average, the gap-adjusted value, the gap and the rising
 * state (0 or 1). The no-arg reading stands for no value: -999 everywhere, gap and state 0.
 */
public class TemperatureReading {
	private final int raw;
	private final int average;
	private final int value;
	private final int state;

	/**
	 * -999 marks raw, average and value as absent, and state 0 means not rising.
	 */
	public TemperatureReading() {
		this(-999, -999, -999, -999, 0, 0);
	}

	public TemperatureReading(int raw, int prevRaw, int average, int value, int gap, int state) {
		this.raw = raw;
		this.average = average;
		this.value = value;
		this.state = state;
	}

	/**
	 * getValue, getTemperature and getProcessed all return the gap-adjusted value.
	 */
	public int getValue() {
		return value;
	}

	public int getTemperature() {
		return value;
	}

	public int getProcessed() {
		return value;
	}

	public int getRawTemperature() {
		return raw;
	}

	public int getRaw() {
		return raw;
	}

	/**
	 * The smoothed average before the gap is taken off.
	 */
	public int getSkin() {
		return average;
	}

	public int getState() {
		return state;
	}

	public int getActiveCount() {
		return state;
	}
}

/*
 * Plain holder for a CPU index, its frequency values and a load figure.
 */
package cpuusage;

public class CpuFreqInfo {
	
	public int index;
	public double[] frequencies;
	public double load;
	
	public CpuFreqInfo() {

	}
}

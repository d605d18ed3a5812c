/*
 * Per-process CPU record filled by CpuUsageCollector; usage is a percentage of total CPU time.
 */
package cpuusage;

public class ProcessCpuUsage {
	
	public String name;
	public int pid;

	public int uid;
	
	public double usage;

	public long lastSampleTime;
	public long cpuTime;
	
	public ProcessCpuUsage() {
	}
}

/*
 * Mutable record of one named tuning level: a float dss value, CPU and GPU levels, a shift, CPU
 * and GPU minimum percentages, and an optional package name. Instances are updated in place
 * through copyFrom, so code holding a reference sees the new values.
 */
package app.power;

public class PerformanceLevel {
    int cpuLevel;
    int cpuMinPercent;
    float dss;
    int gpuLevel;
    int gpuMinPercent;
    String name;
    String packageName = null;
    int shift;

    public PerformanceLevel(String name, float dss, int cpuLevel, int gpuLevel, int shift, int cpuMinPercent, int gpuMinPercent) {
        this.name = name;
        this.dss = dss;
        this.cpuLevel = cpuLevel;
        this.gpuLevel = gpuLevel;
        this.shift = shift;
        this.cpuMinPercent = cpuMinPercent;
        this.gpuMinPercent = gpuMinPercent;
    }

    /**
     * Copies every tuning value but leaves name and packageName untouched, so an entry kept in a
     * map keeps its identity.
     */
    public void copyFrom(PerformanceLevel performanceLevel) {
        this.dss = performanceLevel.dss;
        this.cpuLevel = performanceLevel.cpuLevel;
        this.gpuLevel = performanceLevel.gpuLevel;
        this.shift = performanceLevel.shift;
        this.cpuMinPercent = performanceLevel.cpuMinPercent;
        this.gpuMinPercent = performanceLevel.gpuMinPercent;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // A null name yields an empty string. Otherwise it gives, for example, "Game (DSS : 1.0,
        // CPU : 2, GPU : 3, shift : 0)[CpuMinPercent : 50, mGpuMinPercent : 40]".
        if (this.name != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.name);
            sb.append(" (DSS : ");
            sb.append(this.dss);
            sb.append(", CPU : ");
            sb.append(this.cpuLevel);
            sb.append(", GPU : ");
            sb.append(this.gpuLevel);
            sb.append(", shift : ");
            sb.append(this.shift);
            sb.append(")[");
            sb.append("CpuMinPercent : " + this.cpuMinPercent);
            sb.append(", ");
            sb.append("mGpuMinPercent : " + this.gpuMinPercent);
            sb.append("]");
            return sb.toString();
        }
        return "";
    }
}

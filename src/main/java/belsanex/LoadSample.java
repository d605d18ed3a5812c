/*
 * Parses one string of up to eleven integers into a fixed array that the getters read by position.
 * All parsing happens once, in the constructor, so later reads never fail.
 */
package belsanex;

import polling.Event;

/**
 * Average loads of one AverageLoads broadcast. The value extra holds the numbers in this order,
 * separated by commas or spaces: avg GPU load, avg top load, avg/max/min big freq, avg/max/min
 * mid freq, avg/max/min GPU freq. Missing or unparsable numbers read as 0.
 */
public class LoadSample implements Event {
    private String type;
    private int[] values = new int[11];

    public LoadSample(String type, String value) {
        this.type = type;
        if (value != null) {
            // Leading and trailing space is trimmed first and a run of separators counts as one,
            // so " 1, 2" gives 1 and 2. Numbers past the eleventh are ignored. A null value leaves
            // all eleven at 0.
            String[] parts = value.trim().split("[,\\s]+");
            for (int i = 0; i < parts.length && i < values.length; i++) {
                try {
                    values[i] = Integer.parseInt(parts[i]);
                } catch (NumberFormatException e) {
                    values[i] = 0;
                }
            }
        }
    }

    public int getAvgGpuLoad() {
        return values[0];
    }

    public int getAvgTopLoad() {
        return values[1];
    }

    public int getAvgBigFreq() {
        return values[2];
    }

    public int getMaxBigFreq() {
        return values[3];
    }

    public int getMinBigFreq() {
        return values[4];
    }

    public int getAvgMidFreq() {
        return values[5];
    }

    public int getMaxMidFreq() {
        return values[6];
    }

    public int getMinMidFreq() {
        return values[7];
    }

    public int getAvgGpuFreq() {
        return values[8];
    }

    public int getMaxGpuFreq() {
        return values[9];
    }

    public int getMinGpuFreq() {
        return values[10];
    }
}

/*
 * Measures running time across start/stop cycles: start records a start point, stop adds the
 * finished span to totalElapsed, and getTotal adds any open span to that sum; -1 in startTime or
 * stopTime means unset.
 */
package com.sec.android.rensarix.thermal.bigdata;

// Timestamps passed in are divided by 1000 before they are stored.
public class ElapsedTimer {
	long startTime;
	long stopTime;
	long totalElapsed;
	
	ElapsedTimer() {
		reset();
	}
	
    public long getElapsed(long now) {
        return (isRunning()) ? now / 1000 - startTime : 0;
    }
    
    public long getTotal(long now) {
        return totalElapsed + getElapsed(now);
    }
    
    public boolean isRunning() {
        return (startTime != -1) && (stopTime == -1);
    }

    public void reset() {
        startTime = -1;
        stopTime = -1;
        totalElapsed = 0;
    }

    public void start(long now) {
        if (!isRunning()) {
            startTime = now / 1000;
            stopTime = -1;
        }
    }

    public void stop(long now) {
    	long elapsed = 0;
    	
    	if (isRunning()) {
    		stopTime = now / 1000;
    		// Example: start(5999) stores 5 and stop(12000) stores 12, adding 7; remainders below
    		// 1000 are dropped by the division.
    		elapsed = stopTime - startTime;
    	}
    	
        totalElapsed += elapsed;
    }
}

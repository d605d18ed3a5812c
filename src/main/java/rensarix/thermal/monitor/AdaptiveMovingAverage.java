/*
 * Smooths integer readings with a moving average whose window size adapts to how fast the input
 * changes. applyConfig loads the six tuning values from a map and resets the window to its default
 * size. addSample compares each new value with the previous one, lets computeWindowSize shrink or
 * grow the window, drops old samples and returns the mean. The samples list and the running sum
 * must stay in step, so every removal also subtracts from sum; reset clears both and restores the
 * default window.
 */
package rensarix.thermal.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdaptiveMovingAverage {
	private final int IDX_DEFAULT = 0;
	private final int IDX_MIN = 1;
	private final int IDX_MAX = 2;
	private final int IDX_STEP = 3;
	private final int IDX_INIT = 4;
	private final int IDX_HOLD = 5;
	/**
	 * Indexed by the IDX_ constants: default window, minimum, maximum and step, then a large-jump
	 * threshold at index 4 and a small-jump threshold at index 5, both compared against the change
	 * divided by 10.
	 */
	private int[] params = new int[] { 1, 1, 1, 1, 5, 1 };
	private int windowSize;
	private int sum;
	private ArrayList samples;
	private int holdCounter = 0;
	
	public int addSample(int value) {
	    // Values below -300 are returned unchanged and never enter the window or the sum.
	    if (value < -300)
	      return value; 
	    // The first sample has nothing to compare with, so the window keeps its current size.
	    if (!this.samples.isEmpty()) {
	      ArrayList arrayList = this.samples;
	      this.windowSize = computeWindowSize(value - ((Integer)arrayList.get(arrayList.size() - 1)).intValue());
	    } 
	    this.samples.add(Integer.valueOf(value));
	    this.sum += value;
	    // After trimWindow has cut the list to the new size, adding this sample leaves one entry
	    // too many, and removing the oldest brings the list back to exactly windowSize.
	    if (this.samples.size() > this.windowSize) {
	      int removed = ((Integer)this.samples.remove(0)).intValue();
	      this.sum -= removed;
	    } 
	    // Integer division truncates toward zero: samples 361, 362 and 364 give 1087 / 3 = 362.
	    return this.sum / this.samples.size();
	  }
	
	/**
	 * Each value must be an Integer or the cast throws; unknown keys are ignored and a null map
	 * leaves the parameters unchanged. Existing samples are kept, and only the window size returns
	 * to the default.
	 */
	public void applyConfig(HashMap config) {
	    if (config != null)
	      for (Map.Entry entry : (Set<Map.Entry>) config.entrySet()) {
	        String paramKey = (String)entry.getKey();
	        switch (paramKey) {
	          case "max":
	            this.params[IDX_MAX] = (Integer)entry.getValue();
	            break;
	          case "min":
	            this.params[IDX_MIN] = (Integer)entry.getValue();
	            break;
	          case "hold":
	            this.params[IDX_HOLD] = (Integer)entry.getValue();
	            break;
	          case "init":
	            this.params[IDX_INIT] = (Integer)entry.getValue();
	            break;
	          case "step":
	            this.params[IDX_STEP] = (Integer)entry.getValue();
	            break;
	          case "default":
	            this.params[IDX_DEFAULT] = (Integer)entry.getValue();
	            break;
	          default:
	            break;
	        } 
	      }  
	    this.windowSize = this.params[0];
	}
	
	public AdaptiveMovingAverage() {
	    this.holdCounter = 0;
	    reset();
	}
	
	// Shrinks the window on large jumps and grows it again after several stable samples
	private int computeWindowSize(int delta) {
	    // Example with window 8, min 2, max 10, step 1, index 4 = 5 and index 5 = 1: a delta of 37
	    // gives tempDiff 3, which is not above 5 but is above 1, so the window becomes 8 - 3 = 5.
	    // A delta of 70 gives 7, so the window drops straight to 2. A delta of 9 gives 0 and
	    // counts as stable.
	    int tempDiff = Math.abs(delta / 10);
	    int newSize = this.windowSize;
	    if (tempDiff > this.params[4]) {
	      newSize = this.params[1];
	      this.holdCounter = 0;
	    } else if (tempDiff > this.params[5]) {
	      newSize -= this.params[3] * tempDiff;
	      this.holdCounter = 0;
	    } else {
	      this.holdCounter++;
	    } 
	    // The counter advances only on stable samples and is cleared by any jump, so the window
	    // grows by one step on every fourth stable sample in a row.
	    if (this.holdCounter > 3) {
	      newSize += this.params[3];
	      this.holdCounter = 0;
	    } 
	    if (newSize > this.params[2])
	      newSize = this.params[2]; 
	    if (newSize < this.params[1])
	      newSize = this.params[1]; 
	    // Samples are dropped here only when the window shrinks; when it grows, later samples
	    // simply accumulate.
	    if (newSize < this.windowSize)
	      trimWindow(newSize); 
	    return newSize;
	}
	
	/**
	 * Drops the oldest samples until targetSize remain, and does nothing if the list is already
	 * that short.
	 */
	private void trimWindow(int targetSize) {
	    int toRemove = this.samples.size() - targetSize;
	    for (int i = 0; i < toRemove; i++) {
	      int removed = ((Integer)this.samples.remove(0)).intValue();
	      this.sum -= removed;
	    } 
	}
	
	public void reset() {
	    this.sum = 0;
	    this.windowSize = this.params[0];
	    this.samples = new ArrayList();
	}
}

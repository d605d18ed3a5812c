/*
 * Defines polling periods as an enum that pairs seconds with a numeric index, read back through
 * getSeconds and getIndex.
 */
package com.sec.android.rensarix.common.base;

/**
 * Polling receiver: the interval types a polled listener registers under.
 */
public interface IPollingEReceiver {

	//Polling interval type
	enum IntervalType {

		INTERVAL_10_SEC(10, 0), 
		INTERVAL_15_SEC(15, 1),
		INTERVAL_30_SEC(30, 2),
		INTERVAL_1_MIN(60, 3),
		INTERVAL_3_MIN(60*3, 4),
		INTERVAL_5_MIN(60*5, 5),
		INTERVAL_10_MIN(60*10, 6),
		INTERVAL_1_HR(60*60, 7),
		INTERVAL_24_HR(60*60*24, 8),
		INTERVAL_4_DAYS(60*60*24*4, 9),
	
		//0(immediate)
		INTERVAL_0_IMM(0, 10);
	
		/**
		 * Seconds between polls; INTERVAL_4_DAYS gives 345600, and 0 means immediate.
		 */
		private int mInterval;
		/**
		 * Index equals declaration position here, 0 through 10.
		 */
		private int mIndex;
		private IntervalType(int interval, int index) {
			mInterval = interval;
			mIndex = index;
		}
		public int getIndex() {
			return mIndex;
		}
		public int getSeconds() {
			return mInterval;
		}
	}
}

/*
 * Holds a power value for a uid over a start-to-end time span. There are no setters, and the
 * static getters take the snapshot as an argument, so passing null throws NullPointerException.
 */
package com.sec.android.rensarix.power.poweranomaly;

class PowerSnapshot
{
  private double power;
  private int uid;
  private long startTime;
  private long endTime;
  
  PowerSnapshot(double power, int uid, long startTime, long endTime)
  {
    this.power = power;
    this.uid = uid;
    this.startTime = startTime;
    this.endTime = endTime;
  }
  
  static int getUid(PowerSnapshot snapshot)
  {
    return snapshot.uid;
  }
  
  static long getStartTime(PowerSnapshot snapshot)
  {
    return snapshot.startTime;
  }
  
  static long getEndTime(PowerSnapshot snapshot)
  {
    return snapshot.endTime;
  }
  
  static double getPower(PowerSnapshot snapshot)
  {
    return snapshot.power;
  }
}

/*
 * Mutable holder pairing a name with a long time value.
 */
package com.sec.android.rensarix.power.poweranomaly;

final class NameTimePair
{
  public String name;
  public long time;
  
  public NameTimePair(String name, long time)
  {
    this.name = name;
    this.time = time;
  }
}

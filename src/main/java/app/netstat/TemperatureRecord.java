/*
 * One Temperature row, filled field by field by TemperatureDaoImpl.getTemperatureInRange.
 */
package app.netstat;

public class TemperatureRecord {
    public int id;

    public long timestamp;

    public int skinTemp;
}

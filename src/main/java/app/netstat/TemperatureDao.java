/*
 * Contract for skin temperature samples: range query, pruning, latest id, insert and timestamp
 * shift, implemented by TemperatureDaoImpl.
 */
package app.netstat;

import java.util.List;

public interface TemperatureDao {
    List getTemperatureInRange(long startTime, long endTime);
    void deleteTemperatureOutsideRange(long startTime, long endTime);
    int getLatestTemperatureId();
    void insertTemperature(int id, long timestamp, int skinTemp);

    void shiftTemperatureTimestamps(long offset);
}

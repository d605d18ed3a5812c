/*
 * Sets the sys.ssrm.trigger_sysmon property once the thermal level, the BAT reading and a rolling
 * weighted average of the values passed to add are all high. It rearms after the level and the
 * reading drop. add keeps (value, weight) pairs whose weights total about ten, and averageTemp
 * reads that window.
 */
package device.usage;

import android.os.SystemProperties;
import android.util.Pair;

import app.thermal.ThermalManager;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.LinkedList;
import java.util.Queue;

class TemperatureTrigger 
{
    private final Queue<Pair<Double, Integer>> window = new LinkedList<Pair<Double, Integer>>();
    private double sum = 0;
    private int count = 0;
	private boolean triggered = false;

    private boolean isHot()
    {
        if (ComponentInfo.LV.getLevel() >= 0 &&
            Temperature.BAT.getRaw() >= 370 &&
            averageTemp() >= 15.0)
            return true;
        return false;
    }

    private boolean isCool()
    {
        if (ComponentInfo.LV.getLevel() <= -1 &&
            Temperature.BAT.getRaw() <= 320)
            return true;
        return false;
    }

    /**
     * Trims the oldest pair's overflow: with pairs (20,4),(10,4),(30,4), sum is 240 and count 12,
     * so excess 2 removes 40 and the result is 200/10 = 20.0.
     */
    private double averageTemp()
    {
        double total = sum;
        int excess = count - 10;
        if (excess > 0)
            total -= window.peek().first * excess;
        return total/10.0;
    }

    public void add(double average_temp, int elapsed)
    {
        double elapsed_temp = average_temp;
        // Integer division, so an elapsed value below 60 adds zero weight yet still queues a pair.
        int elapsed_min = elapsed / 60;
        sum += elapsed_temp * elapsed_min;
        count += elapsed_min;
        window.add(Pair.create(elapsed_temp, elapsed_min));

        if (count > 10)
        {
            while (!window.isEmpty())
            {
                Pair<Double, Integer> data = window.peek();
                // The oldest pair is dropped only while the rest still total at least ten, so
                // count stays at ten or above once reached.
                if (count - data.second >= 10)
                {
                    sum -= data.first * data.second;
                    count -= data.second;
                    window.poll();
                }
                else
                    break;
            }
        }
    }


    public void updateTrigger()
    {
        if (!triggered && isHot())
        {
            ThermalManager.logWithTag("LOG", "sys.ssrm.trigger_sysmon <= 1");
            SystemProperties.set("sys.ssrm.trigger_sysmon", "1");
            triggered = true;
        }
        else if (triggered && isCool())
        {
            ThermalManager.logWithTag("LOG", "sys.ssrm.trigger_sysmon stopped");
            triggered = false;
        }
    }
}

/*
 * Records the thermal level and temperature samples over a measurement window and summarizes the
 * start, end and peak readings. refresh reads the current level and temperatures into temps and,
 * while running, appends a SampleBatch to history. flush seeds the window from the latest temps
 * and starts it. update stops the window, picks the peak sample by the peakIdx column and
 * classifies hotspots from that peak. getInfo reports live readings, while toJson, toString and
 * getExtra render the stored window, dividing temperatures by ten.
 */
package device.usage;

import app.manager.ThermalFeatureFlags;
import app.power.FeatureFlags;
import app.power.SynchronizedList;
import app.thermal2.SsrmSettingsEngine;
import app.thermal2.ThermalStatus2;
import app.thermal3.AmbientTemperatureMonitor;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.Set;

public class SiopMonitor extends MonitorBase
{
    /**
     * Column of the primary temperature array used to pick the peak sample; 0 unless the
     * constructor matches a sensor name.
     */
    int peakIdx = 0;
    /**
     * Both start at -9, so the first getInfo shows "(-9->..)".
     */
    int level = -9;
    int lastLevel = -9;
    /**
     * Raw AP reading from the last refresh; -999 until refresh first runs.
     */
    int sampleLevel = -999;
    int[] temps; // latest data
    int[] prevTemps; // start
    int[] curTemps; // end
    int[] peakTemps; // peak
    int startLevel;
    int peakLevel;
    int prevLevel;
    int peakIndex;
    long peakTime;
    SynchronizedList history = new SynchronizedList(new ArrayList());

    boolean apHot;
    boolean chgHot;
    boolean cpHot;
    boolean wifiHot;
    boolean ambientHot;

    public SiopMonitor()
    {
        // Picks LRP2 under the legacy flag, or LRP under the debug flag, as the peak column; with
        // neither flag set, peakIdx stays 0.
        Temperature[] temperatures = Temperature.getPrimaryTemps();
        for (int i = 0; i < temperatures.length; ++i)
        {
            // enum names are interned literals, so reference comparison matches
            if (ThermalFeatureFlags.legacyOverride ? temperatures[i].name() == "LRP2"
                    : ThermalFeatureFlags.debugOverride && temperatures[i].name() == "LRP")
                peakIdx = i;
        }
    }

    private static String formatTemp(int val)
    {
        // -999 and -777 print as "--,"; other values are divided by ten with integer division,
        // e.g. 415 gives "41,".
        if (val == -999 || val == -777)
            return "--,";

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%2d", val/10));
        sb.append(",");
        return sb.toString();
    }

    public static String getMdmInfo()
    {
        StringBuffer info = null;

        // Reports only when MDM is required and the device is throttled; otherwise info stays null
        // and the string "null" is returned.
        if (FeatureFlags.IS_MDM_REQUIRED && ThermalStatus2.isThrottled())
        {
            info = new StringBuffer();
            info.append("(");
            // Starts with the CPTHM and MMWTHM processed temperatures divided by ten, e.g.
            // "(41,38) / ".
            info.append(String.format("%2d", Temperature.CPTHM.getProcessedTemp() / 10)+","+String.format("%2d", Temperature.MMWTHM.getProcessedTemp() / 10));
            info.append(") / ");

            SsrmSettingsEngine ds = SsrmSettingsEngine.getInstance();
            // A missing settings engine, a null or empty key, or no DLThrot key each return the
            // string "null" instead of a partial result.
            if (ds == null)
                return "null";

            boolean dlthrot_found = false;
            Set<String> ts = ds.getSettingKeys();
            for (String t : ts)
            {
                if (t == null || t.length() < 1)
                    return "null";

                switch (t)
                {
                    // DLThrot falls through, so its value is appended like the ANT keys; values
                    // follow whatever order the key set iterates in.
                    case "DLThrot":
                        dlthrot_found = true;
                        // falls through
                    case "ANT0":
                    case "ANT1":
                    case "ANT2":
                        info.append(ds.getSettingValue(t) + ",");
                        break;
                }
            }
            if (!dlthrot_found)
                return "null";

            // The trailing comma is cut, e.g. ANT0=2 then DLThrot=1 give " [MDMs => (41,38) /
            // 2,1]".
            if (info.length() > 0)
                return " [MDMs => " + info.substring(0, info.length() - 1) + "]";
        }
        return info != null ? info.toString() : "null";
    }

    @Override
    public void stop()
    {
        running = false;
        if (history != null && history.size() > 0)
            history.clear();
    }

    @Override
    public void update(long latest)
    {
        // curTemps takes the latest refresh reading as the window's end.
        running = false;
        if (history != null && history.size() > 0)
        {
            curTemps = temps;
            for (Object o : history)
            {
                SampleBatch item = (SampleBatch)o;
                // Only samples strictly before latest count toward the peak; later ones are
                // discarded by the clear.
                if (item.timestamp < latest)
                {
                    // peak
                    if (peakIdx < peakTemps.length && peakIdx < item.values.length && peakTemps[peakIdx] < item.values[peakIdx])
                    {
                        peakTemps = item.values;
                        peakTime = item.timestamp;
                        peakIndex = item.size;
                    }
                    if (peakLevel < item.type)
                        peakLevel = item.type;
                }
            }
            history.clear();

            // Reads columns 0 to 6 by position, so the primary array must have at least seven
            // entries; the hotspot flags are only set here and are cleared in flush.
            int ap = peakTemps[0];
            int bat = peakTemps[1];
            int subbat = peakTemps[2];
            int chg = peakTemps[3];
            int pa = peakTemps[4];
            int cp = peakTemps[5];
            int wifi = peakTemps[6];
            // Example: AP 480 with BAT 390 exceeds BAT+80 and marks AP hot.
            if (ap > (bat+80) || ap>(subbat+70))
            {
                apHot = true;
            }
            if (ap < chg)
            {
                chgHot = true;
            }
            if (ap < pa || ap < cp)
            {
                cpHot = true;
            }
            if (ap < wifi)
            {
                wifiHot = true;
            }
            // Example: AP 450, BAT 400, SUBBAT 430 passes the outer test (450-30=420 > 400), then
            // 420 <= 430 sets ambientHot; when AP is not more than 30 above BAT, ambientHot is set
            // directly.
            if ((ap >= bat) && (ap-30) > bat)
            {
                if ((ap < subbat) || (ap-30) <= subbat)
                    ambientHot = true;
            }
            else
            {
                ambientHot = true;
            }
            // With no component flagged, the heat is attributed to ambient.
            if(!apHot && !chgHot && !cpHot && !wifiHot)
            	ambientHot = true;
        }
    }

    @Override
    public String getInfo()
    {
        StringBuilder sb = new StringBuilder();
        // Shows the level change since the previous getInfo call, which then becomes the new
        // baseline.
        sb.append("(" + String.format("%2d", lastLevel) + "->" + String.format("%2d", level) + ")");
        lastLevel = level;
        sb.append("(");
        // All readings are raw except this second one, AP's processed value.
        sb.append(formatTemp(Temperature.AP.getRaw()));
        sb.append(formatTemp(Temperature.AP.getProcessedTemp()));
        sb.append(formatTemp(Temperature.BAT.getRaw()));
        sb.append(formatTemp(Temperature.USB.getRaw()));
        sb.append(formatTemp(Temperature.CHG.getRaw()));
        sb.append(formatTemp(Temperature.PA.getRaw()));
        sb.append(formatTemp(Temperature.CP.getRaw()));
        sb.append(formatTemp(Temperature.MMW.getRaw()));
        sb.append(formatTemp(Temperature.WIFI.getRaw()));
        sb.append(formatTemp(Temperature.CF.getRaw()));
        sb.append(formatTemp(Temperature.BLK.getRaw()));
        sb.append(formatTemp(Temperature.SUBBAT.getRaw()));
        sb.append(formatTemp(Temperature.LRP.getRaw()));
        sb.append(formatTemp(Temperature.LRP2.getRaw()));
        sb.deleteCharAt(sb.length() - 1); // remove last comma 
        // After the main readings come a colon, the null label padded to five characters, and the
        // two ambient raw readings.
        sb.append(":" + String.format("%5s", Temperature.getNullLabel()));
        sb.append(",");
        sb.append(formatTemp(Temperature.AMB.getRaw()));
        sb.append(formatTemp(Temperature.AMB2.getRaw()));
        sb.deleteCharAt(sb.length() - 1); // remove last comma
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getCode()
    {
        return null;
    }

    @Override
    public String getExtra()
    {
        // Peak array as comma-separated values divided by ten.
        return formatArray(peakTemps);
    }

    @Override
    public void start(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void flush()
    {
        // store the first data
        SampleBatch item = new SampleBatch(level, sampleLevel, temps);
        prevTemps = temps;
        peakTemps = temps;
        peakTime = System.currentTimeMillis();
        startLevel = sampleLevel;
        history.add(item);

        // The start and peak levels begin at the current level, and update only raises peakLevel.
        peakLevel = prevLevel = level;
        apHot = false;
        chgHot = false;
        cpHot = false;
        wifiHot = false;
		ambientHot = false;
        running = true;
    }

    @Override
    public String toJson()
    {
        // Output is a quoted "SIOP" fragment ending in a comma, e.g. "SIOP":"0->3[(start) =>
        // (end)], MAX(peak), Peak(time)",.
        String peakText = (String)DateFormat.format("yyyy-MM-dd kk:mm:ss ", peakTime);
        StringBuilder sb = new StringBuilder();
        sb.append("\"SIOP\":\"");
        sb.append(prevLevel + "->" + peakLevel);

        String tempStart = formatArray(prevTemps);
        String tempEnd = formatArray(curTemps);
        String tempPeak = formatArray(peakTemps);
        sb.append("[(");
        sb.append(tempStart);
        sb.append(") => (");
        sb.append(tempEnd);
        sb.append(")], MAX(");
        sb.append(tempPeak);
        sb.append("), Peak(");
        sb.append(peakText);
        sb.append(")\",");
        return sb.toString();
    }

    @Override
    public void refresh(long time)
    {
        level = ComponentInfo.LV.getLevel();
        sampleLevel = Temperature.AP.getRaw();

        Temperature temps_[] = Temperature.getPrimaryTemps();
        int length = temps_.length;
        // Two extra slots hold the raw AMB and AMB2 readings after the processed primary
        // temperatures, so every array is the primary length plus two.
        temps = new int[length + 2];
        for (int i = 0; i < length; ++i)
            temps[i] = temps_[i].getProcessedTemp();
        temps[length++] = Temperature.AMB.getRaw();
        temps[length++] = Temperature.AMB2.getRaw();

        // Samples are queued only between flush and update.
        if (running && history != null)
        {
            SampleBatch item = new SampleBatch(level, sampleLevel, temps);
            history.add(item);
        }
    }

    @Override
    public boolean hasPendingData()
    {
        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("    ");
        String peakTitle = (String)DateFormat.format("yyyy-MM-dd kk:mm:ss ", peakTime);
        sb.append("SIOP Level : " + prevLevel + "->" + peakLevel);
        sb.append("[");
        sb.append("(");
        sb.append(formatArray(prevTemps));
        sb.append(") => (");
        sb.append(formatArray(curTemps));
        sb.append("), MAX(");
        sb.append(formatArray(peakTemps));
        sb.append(") (PeakTime : " + peakTitle);
        sb.append(")]");

        sb.append(" Hotspot : ");
        if(apHot)
        	sb.append("AP ");
        if(chgHot)
        	sb.append("CHG ");
        if(cpHot)
        	sb.append("CP ");
        if(wifiHot)
        	sb.append("WIFI ");
        if(ambientHot)
        	sb.append("AMBIENT ");
        // Base temperature divided by ten.
        sb.append(", Base : "+AmbientTemperatureMonitor.getBaseTemperature()/10);
        return sb.toString();
    }

    String formatArray(int[] val)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < val.length; ++i)
        {
            if (i != 0)
                sb.append(",");
            // Integer division truncates toward zero, e.g. 415 gives 41 and -15 gives -1.
            sb.append(val[i] / 10);
        }
        return sb.toString();
    }
}

/*
 * Collects audio and video usage for one reporting window and renders it as text. AudioListener
 * and VideoListener write into its package-visible fields as events arrive. flush opens a window:
 * it seeds a sample, zeroes the music and video totals and sets running. update closes the window
 * at a cutoff time by folding open intervals into the totals and reducing the samples to distinct
 * names, maximum volume and average volume. toJson, toString, getInfo and getCode read that state
 * afterward, so update comes before reporting.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.power.SynchronizedList;
import app.monitor3.MonitorManager;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public class AudioMonitor extends MonitorBase {
    AudioListener audioListener;
    boolean audioActive;
    ArrayList audioNames;
    long musicMs;
    long musicStart;
    String currentAudio;
    int volume;
    int maxVolume;

    VideoListener videoListener;
    float averageVolume;
    boolean videoActive;
    long videoMs;
    long videoStart;

    SynchronizedList samples;

    /**
     * -1 marks volume, average and times as not yet measured. toJson and toString print a duration
     * only when it is positive, so an unset -1 prints nothing.
     */
    public AudioMonitor() {
        this.samples = new SynchronizedList(new ArrayList());
        this.audioNames = null;
        this.currentAudio = null;
        this.volume = -1;
        this.maxVolume = -1;
        this.averageVolume = -1.0f;
        this.musicMs = -1L;
        this.videoMs = -1L;
        this.musicStart = -1L;
        this.videoStart = -1L;
    }

    @Override
    public void stop() {
        // Clearing running stops AudioListener from adding samples and from changing the music
        // timing. The summary from the last update is kept for reporting.
        this.running = false;
        if (this.samples != null && this.samples.size() > 0) {
            this.samples.clear();
        }
    }

    @Override
    public void update(long cutoffTime) {
        int count = 0;
        // An interval still open at the cutoff is charged up to cutoffTime and restarted there.
        // For example, musicStart 1000 and cutoffTime 61000 add 60000 ms to musicMs and move
        // musicStart to 61000. The >= 0 check skips the unset -1.
        if (this.running && this.audioActive && this.musicStart >= 0) {
            this.musicMs += cutoffTime - this.musicStart;
            this.musicStart = cutoffTime;
        }
        if (this.running && this.videoActive && this.videoStart >= 0) {
            this.videoMs += cutoffTime - this.videoStart;
            this.videoStart = cutoffTime;
        }
        // running is cleared before summarizing, so AudioListener adds no more samples for this
        // window until the next flush.
        this.running = false;
        if (this.samples != null && this.samples.size() > 0) {
            // A fresh name list replaces the previous window's. maxVolume is not reset here or in
            // flush, so it holds the highest volume seen since construction.
            this.audioNames = new ArrayList();
            this.averageVolume = 0.0f;
            // summarize the samples taken up to the cutoff time
            for (AudioSample sample : (Iterable<AudioSample>) this.samples) {
                // Samples stamped after the cutoff are left out of the summary, but the clear
                // below still removes them.
                if (sample.startTime <= cutoffTime) {
                    if (!this.audioNames.contains(sample.name)) {
                        this.audioNames.add(sample.name);
                    }
                    int sampleVolume = sample.volume;
                    if (this.maxVolume < sampleVolume) {
                        this.maxVolume = sampleVolume;
                    }
                    this.averageVolume += (float) sampleVolume;
                    count++;
                }
            }
            // count is the number of samples taken at or before the cutoff; for example, volumes
            // 5, 7 and 9 give averageVolume 7.0.
            this.averageVolume /= (float) count;
            this.samples.clear();
        }
    }

    @Override
    public String getInfo() {
        // Produces a short status such as "(_A,name: 7)". It shows V or _ for video, A or _ for
        // audio, the current name or ___, and the volume padded to two characters.
        StringBuffer stringBuffer = new StringBuffer();
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(this.videoActive ? "V" : "_");
        sb.append(this.audioActive ? "A" : "_");
        sb.append(",");
        sb.append(this.currentAudio == null ? "___" : this.currentAudio);
        sb.append(":");
        sb.append(String.format("%2d", Integer.valueOf(this.volume)));
        sb.append(")");
        stringBuffer.append(sb.toString());
        return stringBuffer.toString();
    }

    @Override
    public String getCode() {
        StringBuffer stringBuffer = new StringBuffer();
        // Two characters, audio first and then video, each O when active and X otherwise.
        stringBuffer.append(this.audioActive ? "O" : "X");
        stringBuffer.append(this.videoActive ? "O" : "X");
        return stringBuffer.toString();
    }

    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public void start(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        this.audioListener = new AudioListener(this);
        this.videoListener = new VideoListener(this);

        MonitorManager mm = MonitorManager.getInstance(context);
        mm.onPollingTick(this.audioListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        mm.processEvent(this.videoListener);
    }

    @Override
    public void flush() {
        // With no current audio name, nothing here runs and running is left unchanged. At least
        // one AudioListener event must therefore arrive before a window can start.
        if (this.currentAudio != null) {
            this.audioNames = new ArrayList();
            // Seeding one sample with the current name and volume puts audio that was already
            // playing into the window summary, even if no further event comes.
            AudioSample sample = new AudioSample(this.currentAudio, this.volume);
            this.samples.add(sample);
            // The totals restart from 0 and any active interval restarts now, so time before the
            // flush is not counted.
            this.musicMs = 0L;
            if (this.audioActive) {
                this.musicStart = System.currentTimeMillis();
            }
            this.videoMs = 0L;
            if (this.videoActive) {
                this.videoStart = System.currentTimeMillis();
            }
            this.running = true;
        }
    }

    @Override
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"AUD\":");
        sb.append("\"");
        // Emits a fragment such as "AUD":"name, MAX:9, AVG:7.0, M:60s", with a trailing comma.
        // Names are joined with no separator. The result is empty only while audioNames is still
        // null, which means no flush or update with samples has happened yet.
        if (this.audioNames != null) {
            Iterator it = this.audioNames.iterator();
            while (it.hasNext()) {
                sb.append((String) it.next());
            }
            sb.append(", MAX:");
            sb.append(this.maxVolume);
            sb.append(", AVG:");
            sb.append(String.format("%2.1f", Float.valueOf(this.averageVolume)));
            // Durations are whole seconds, cut down by integer division; for example, 61500 ms
            // prints M:61s.
            sb.append(this.musicMs > 0 ? ", M:" + (this.musicMs / 1000) + "s" : "");
            sb.append(this.videoMs > 0 ? ", V:" + (this.videoMs / 1000) + "s" : "");
            sb.append("\",");
        } else {
            sb.setLength(0);
        }
        return sb.toString();
    }

    @Override
    public void refresh(long time) {
    }

    @Override
    public boolean hasPendingData() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("    Audio : ");
        // Holds the same fields as toJson in a readable line, with names separated by spaces. The
        // result is empty while audioNames is null.
        if (this.audioNames != null) {
            Iterator it = this.audioNames.iterator();
            while (it.hasNext()) {
                sb.append((String) it.next());
                sb.append(" ");
            }
            sb.append(", Volume Max ");
            sb.append(this.maxVolume);
            sb.append(", Avg ");
            sb.append(String.format("%2.1f", Float.valueOf(this.averageVolume)));
            sb.append(this.musicMs > 0 ? ", Music " + (this.musicMs / 1000) + "s" : "");
            sb.append(this.videoMs > 0 ? ", Video " + (this.videoMs / 1000) + "s" : "");
        } else {
            sb.setLength(0);
        }

        return sb.toString();
    }
}

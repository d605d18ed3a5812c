/*
 * Robolectric tests of PowerSampler's interval polling: each test inits a sampler, takes the
 * looper of the handler ThreadedPoller keeps for it, adds Counter listeners at fixed intervals and
 * advances that paused looper's clock by hand. Firing counts and the next scheduled task time show
 * which interval grids the poller keeps.
 */
package polling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import calvivio.PowerGeneratorBase;
import calvivio.PowerSampler;

import com.sec.android.rensarix.common.base.IPollingEReceiver.IntervalType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The polling generator fires each listener on its own interval's second grid. */
@RunWith(RobolectricTestRunner.class)
public class IntervalSchedulerTest {
    /**
     * Records each event in arrival order so a test can count firings; the first test expects each
     * event to be the sampler itself.
     */
    static class Counter extends PowerGeneratorBase {
        final List<Event> events = new ArrayList<>();

        @Override
        public void onEventOccurred(Event event) {
            events.add(event);
        }
    }

    private Looper start(PowerSampler sampler) {
        sampler.init(RuntimeEnvironment.getApplication());
        return ThreadedPoller.getHandler(sampler).getLooper();
    }

    @Test
    public void listenersFireOnTheirIntervals() {
        PowerSampler sampler = new PowerSampler();
        Looper looper = start(sampler);
        Counter fast = new Counter();
        Counter slow = new Counter();
        sampler.addListener(fast, IntervalType.INTERVAL_10_SEC);
        sampler.addListener(slow, IntervalType.INTERVAL_1_MIN);

        // Over 60 s the 10 s listener fires at 10, 20, ..., 60, six times, and the 1 min listener
        // once, at 60.
        shadowOf(looper).idleFor(Duration.ofSeconds(60));

        assertEquals(6, fast.events.size());
        assertEquals(1, slow.events.size());
        assertEquals(sampler, fast.events.get(0));
    }

    @Test
    public void removingTheLastListenerStopsPolling() {
        PowerSampler sampler = new PowerSampler();
        Looper looper = start(sampler);
        Counter fast = new Counter();
        sampler.addListener(fast, IntervalType.INTERVAL_10_SEC);
        shadowOf(looper).idleFor(Duration.ofSeconds(20));
        sampler.removeListener(fast, IntervalType.INTERVAL_10_SEC);
        shadowOf(looper).idleFor(Duration.ofSeconds(60));

        // Two firings, at 10 and 20 s; after the removal the next 60 s add none.
        assertEquals(2, fast.events.size());
    }

    @Test
    public void aListenerAddedAfterADayWakesOnlyOnItsOwnInterval() {
        PowerSampler sampler = new PowerSampler();
        Looper looper = start(sampler);
        sampler.addListener(new Counter(), IntervalType.INTERVAL_1_HR);
        shadowOf(looper).idleFor(Duration.ofHours(25));
        sampler.addListener(new Counter(), IntervalType.INTERVAL_10_MIN);
        shadowOf(looper).idle();

        // 25 h lies on the 10 min grid, so the new listener's next wake is exactly 10 min ahead,
        // not at the hourly listener's 26 h.
        assertEquals(Duration.ofMinutes(10), shadowOf(looper).getNextScheduledTaskTime().minusMillis(SystemClock.uptimeMillis()));
    }
}

/*
 * Incremental PID controller that turns a measured rate into a correction toward target. update
 * records the error, target minus rate, newest first in a history of at most three entries. It
 * then sums three terms: a proportional term on the change between the last two errors, an
 * integral term on the newest error times the elapsed seconds, and a derivative term on the second
 * difference of the three errors. Samples 5 s or less after the last accepted one return 0 and are
 * not recorded, while gaps over 60 s clear the history. setTarget rebases stored errors so a
 * target change does not appear as a jump in error.
 */
package app.power;

import android.os.Debug;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.stream.Collectors;
import platform.FrameworkExtras;

public class PidController {
    private static final boolean DEBUG = FrameworkExtras.semIsProductDev();
    private static final String TAG = PidController.class.getSimpleName();
    double target;
    double proportionalGain;
    double integralGain;
    double derivativeGain;
    /**
     * Holds errors with the newest at index 0; update trims it back to three entries after each
     * add.
     */
    LinkedList history = new LinkedList<Double>();
    double output = 0.0d;
    long lastUpdateTime = 0;

    public PidController(double p, double i, double d) {
        // Uses the fixed default target of 440.0.
        this(440.0d, p, i, d);
    }

    public PidController(double target, double p, double i, double d) {
        setTarget(target);
        setGains(p, i, d);
    }

    private double computeDerivative(long timeStep) {
        double derivative = 0.0d;
        if (history.size() == 3) {
            // Uses the second difference e0 - 2*e1 + e2 over seconds; for errors [30, 40, 40] and
            // 10 s it gives Kd * -10 / 10.
            derivative = derivativeGain * ((((Double) history.get(0)).doubleValue() - ((Double) history.get(1)).doubleValue()) - (((Double) history.get(1)).doubleValue() - ((Double) history.get(2)).doubleValue())) / timeStep;
        }
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, "D: " + derivative);
        }
        return derivative;
    }

    private double computeIntegral(long timeStep) {
        // Reads index 0, which is safe only because update adds an error before calling this; with
        // error 40 over 10 s the result is Ki * 400.
        double integral = integralGain * ((Double) history.get(0)).doubleValue() * timeStep;
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, "I: " + integral);
        }
        return integral;
    }

    private static Double offsetValue(final double offset, final Double value) {
        return value + offset;
    }

    private void logHistory() {
        StringBuilder output = new StringBuilder("E: ");
        for (int i = 0; i < history.size(); i++) {
            output.append(history.get(i) + ", ");
        }
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, output.toString());
        }
    }

    private double computeProportional() {
        double proportional = 0.0d;
        if (history.size() >= 2) {
            // With errors [30, 40] the term is Kp * -10, so it reacts to the change in error, not
            // its size.
            proportional = proportionalGain * (((Double) history.get(0)).doubleValue() - ((Double) history.get(1)).doubleValue());
        }
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, "P: " + proportional);
        }
        return proportional;
    }

    public double update(double rate) {
        long now = now();
        // elapsed time in seconds since the last accepted sample
        long i = (now - lastUpdateTime) / 1000;
        // elapsedRealtime counts from boot, so 0 here means no sample has been accepted yet; the
        // first step is taken as 10 s.
        if (lastUpdateTime == 0) {
            i = 10;
            reset();
        } else if (i <= 5) {
            return 0.0d;
        } else {
            // After a long gap the old errors are discarded and the step is capped at 60 s,
            // bounding the integral term.
            if (i > 60) {
                reset();
                i = 60;
            }
        }
        // Example: target 440 and rate 400 store 40; on a first sample only the integral term, Ki
        // * 40 * 10, is nonzero.
        history.addFirst(Double.valueOf(target - rate));
        if (history.size() > 3) {
            history.removeLast();
        }
        lastUpdateTime = now;
        logHistory();
        output = computeProportional() + computeIntegral(i) + computeDerivative(i);
        return output;
    }

    protected long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * True right after the first accepted sample or after a reset followed by one update.
     */
    public boolean isFirstSample() {
        return history.size() == 1;
    }

    public void reset() {
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, "reset");
        }
        output = 0.0d;
        history.clear();
    }

    public void setTarget(final double target) {
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, "target: " + target);
        }
        // shift the stored errors so they are relative to the new target
        final double difference = target - this.target;
        // Example: moving the target from 440 to 450 turns stored errors [40, 30] into [50, 40];
        // history becomes a new list. In the constructor, history is still empty, so nothing is
        // shifted.
        LinkedList temp = (LinkedList) history.stream().map(value -> offsetValue(difference, (Double) value)).collect(Collectors.toCollection(LinkedList::new));
        history = temp;
        this.target = target;
    }

    public void setGains(double p, double i, double d) {
        if (DEBUG) {
            RensarixLog.logInfoTagged(TAG, "tune: " + p + ", " + i + ", " + d);
        }
        proportionalGain = p;
        integralGain = i;
        derivativeGain = d;
    }
}

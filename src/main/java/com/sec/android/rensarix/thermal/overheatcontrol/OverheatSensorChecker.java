/*
 * Takes one reading from each sensor that a policy entry names, then reports whether all the
 * readings meet their conditions. makeSensorChecker looks up a Sensors array and a Vector for a
 * control class and builds a checker. The constructor wraps each sensor in a newSensorOnce
 * subclass, backed by the platform SensorManager, a SemContextManager or a MonitorManager event
 * receiver, and gives it a listener. The listener stores the value as a string in mSensorValue and
 * a pass flag in satisfied. startWithCallback starts every available wrapper once, and each
 * listener posts message 0 to mHandler, which waits until all wrappers are done and then runs the
 * true or false callback depending on mSensorSet.matchesAll(satisfied). getSensorValue formats the
 * last readings and updates the static cover and palm flags that isCoveredState reads.
 */
package com.sec.android.rensarix.thermal.overheatcontrol;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.palm.PalmTouchEvent;
import app.palm.PalmTouchListenerBase;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.thermal2.ThrottleChecker;
import polling.SimpleEventListener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.samsung.android.hardware.context.SemContext;
import com.samsung.android.hardware.context.SemContextEvent;
import com.samsung.android.hardware.context.SemContextListener;
import com.samsung.android.hardware.context.SemContextManager;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.siop.Sensors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class OverheatSensorChecker {
    static final boolean DEBUG = false;
    /**
     * These static flags are shared by every instance and are written only by getSensorValue, so
     * isCoveredState reflects the last formatted readings, not live sensor state.
     */
    static boolean sIsFrontCovered = false ;
    static boolean sIsBackCovered = false ;
    static boolean sIsPalmTouched = false;

	public static final String TAG = "OverheatSensorChecker";
    private PackageManager mPackageManager;
    private SemContextManager mSemContextManager;
    /**
     * Holds the newSensorOnce wrappers in the order the policy listed their sensors; the
     * completion check, the timeout, startWithCallback and getAvailableSensor all walk this list.
     */
    ArrayList mSensorList;
    /**
     * Indexed by Sensors ordinal and sized Sensors.COUNT; entries for sensors the policy does not
     * list keep the true value that the constructor fills in.
     */
    private boolean[] satisfied;
    private ThrottleChecker mSensorSet;
    /**
     * Keyed by Sensors with string values; a wrapper closed by the timeout gets an empty string,
     * which getSensorValue skips when setting cover flags.
     */
    private HashMap mSensorValue;
    private Handler mHandler;
    private Runnable mTrueCallback;
    private Runnable mFalseCallback;
    /**
     * The light thresholds compare with less-than, the rear proximity and flicker thresholds
     * compare for exact equality, and the front proximity threshold compares with less-than on the
     * raw float.
     */
    private int SENSOR_THRESHOLD_LIGHT = 20;
    private float SENSOR_THRESHOLD_FRONT_PROXY = 0.1f;
    private int SENSOR_THRESHOLD_REAR_PROXY = -1;
    private float SENSOR_THRESHOLD_FLICKER = 0.0f;
    /**
     * Last motion status from the context listener, kept so that FgAppReceiver can restore it
     * after the foreground-package override has forced the flag.
     */
    private int mPrevAdtalue;
    private FgAppReceiver mFgAppReceiver;
    private String mPkgName = "";
    /**
     * Makes the completion check run a callback at most once per start; startWithCallback clears
     * it.
     */
    private boolean mAllDone = false;
    private newSensorOnce mCameraLightSensor;
    private newSensorOnce mFrontProxySensor;
    private newSensorOnce mLightSensor;
    private newSensorOnce mMotionSensor;
    private newSensorOnce mPalmSensor;
    private newSensorOnce mPositionSensor;
    private boolean isInitialized;

    public static final int SENSOR_ID_BIO_HRM = 65562;
    public static final int SENSOR_ID_REAR_PROXY_DETECT = 65580;
    private newSensorOnce mRearProxySensor;
    /**
     * Set when the policy lists SENSOR_TYPE_NONE, so startWithCallback reports success at once
     * without reading any sensor.
     */
    private boolean mIsTemperatureOnly;
    public static final int FORCE_SENSOR_CLOSE_DELAY = 2000;
    /**
     * Posted 2000 ms after a start so that a sensor that never delivers cannot stall the check
     * forever.
     */
    Runnable mForceSensorClose = new Runnable() {
        public void run() {
            boolean hasForceclosed =false;

            for(Iterator iterator = mSensorList.iterator(); iterator.hasNext();) {
                newSensorOnce s = (newSensorOnce)iterator.next();
                // Only unfinished wrappers are closed; finished ones keep their recorded reading
                // and flag.
                if(!s.isDone()) {
                    s.unregister();
                    mSensorValue.put(s.getId(), (Object)"");
                    satisfied[s.getId().ordinal()] = false;
                    hasForceclosed =true;
                }
            }
            // The false callback runs only when at least one sensor had to be closed; if every
            // sensor finished in time, the completion check already chose a callback.
            if(hasForceclosed && mFalseCallback != null){
                mFalseCallback.run();
            }
        }
    };

    private SensorEventListener sensorLightListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // The cast truncates, so 19.9 becomes 19 and passes the threshold of 20, while 20.0
            // fails it.
            int light = (int)event.values[0];
            mSensorValue.put(Sensors.SENSOR_TYPE_LIGHT, String.valueOf(light));
            satisfied[Sensors.SENSOR_TYPE_LIGHT.ordinal()] = light < SENSOR_THRESHOLD_LIGHT;
            // Every listener sends message 0 so that the handler can check again whether all
            // wrappers have finished.
            mHandler.sendEmptyMessage(0);
        }
    };

    private SensorEventListener sensorCameraLightListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            int light = (int)event.values[0];
            mSensorValue.put(Sensors.SENSOR_TYPE_CAMERA_LIGHT, String.valueOf(light));
            satisfied[Sensors.SENSOR_TYPE_CAMERA_LIGHT.ordinal()] = light < SENSOR_THRESHOLD_LIGHT;
            mHandler.sendEmptyMessage(0);
        }
    };

    private SensorEventListener sensorFrontProxyListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float distance = event.values[0];
            mSensorValue.put(Sensors.SENSOR_TYPE_FRONT_PROXY, String.valueOf(distance));
            // With the 0.1 threshold, a distance of 0.0 passes and 5.0 fails.
            satisfied[Sensors.SENSOR_TYPE_FRONT_PROXY.ordinal()] = distance < SENSOR_THRESHOLD_FRONT_PROXY;
            mHandler.sendEmptyMessage(0);
        }
    };

    private SensorEventListener sensorRearProxyListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            int distance = (int)event.values[0];
            mSensorValue.put(Sensors.SENSOR_TYPE_REAR_PROXY, String.valueOf(distance));
            // After truncation the reading must equal -1 exactly to pass.
            satisfied[Sensors.SENSOR_TYPE_REAR_PROXY.ordinal()] = distance == SENSOR_THRESHOLD_REAR_PROXY;
            mHandler.sendEmptyMessage(0);
        }
    };


    private SensorEventListener sensorFlikerListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Only events from sensor type 65577 are used, and the checked value is the fifth
            // entry of the event's values array.
            if(event.sensor.getType() == 65577){
                float distance = event.values[4];
                mSensorValue.put(Sensors.SENSOR_TYPE_FLICKER, String.valueOf(distance));
                satisfied[Sensors.SENSOR_TYPE_FLICKER.ordinal()] = distance == SENSOR_THRESHOLD_FLICKER;
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    SemContextListener sensorPostitionListener = new SemContextListener() {
        public void onSemContextChanged(SemContextEvent event) {
            SemContext ctx = event.semContext;
            // Only contexts of type 22 count, and position codes 2 and 6 are the passing ones.
            if (ctx != null && ctx.getType() == 22) {
                int pos = event.getDevicePositionContext().getPosition();
                mSensorValue.put(Sensors.SENSOR_TYPE_POSITION, String.valueOf(pos));
                satisfied[Sensors.SENSOR_TYPE_POSITION.ordinal()] = pos == 2 || pos == 6;
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    SemContextListener sensorMotionListener = new SemContextListener() {
        public void onSemContextChanged(SemContextEvent event) {
            SemContext ctx = event.semContext;
            // A status of 1 passes. No message is sent here because the always-on motion wrapper
            // completes through the runnable posted in its startListenOnce.
            if (ctx != null && ctx.getType() == 25) {
                int value = event.getActivityTrackerContext().getStatus();
                mPrevAdtalue= value;
                mSensorValue.put(Sensors.SENSOR_TYPE_MOTION, String.valueOf(value));
                satisfied[Sensors.SENSOR_TYPE_MOTION.ordinal()] = value == 1;
            }
            // With the flag on, when neither listed package is among the visible tasks, motion is
            // forced to "1" and passes whatever the event said; a null task map leaves the event's
            // result in place.
            if (FeatureFlags.foregroundAppCheckEnabled) {
                HashMap taskPkgMap = ProcessManager.getVisibleTaskPackages();
                if (taskPkgMap != null && !taskPkgMap.containsKey("com.mcnc.bizmob.adtpatrol.dev") && !taskPkgMap.containsKey("com.mcnc.bizmob.adtpatrol")) {
                    mSensorValue.put(Sensors.SENSOR_TYPE_MOTION, "1");
                    satisfied[Sensors.SENSOR_TYPE_MOTION.ordinal()] = true;
                }
            }
        }
    };

    private OverheatSensorChecker(Context context,Handler handler, Sensors[] sensors, Vector since) {
    	SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    	// Without a SensorManager the constructor returns before isInitialized is set, so
    	// startWithCallback does nothing and the lists stay null.
    	if(sensorManager == null)
    	{
    		return;
    	}
    	mSensorList = new ArrayList();
    	mSensorValue = new HashMap();
    	satisfied = new boolean[Sensors.COUNT];
    	Arrays.fill(satisfied, true);
    	// The handler runs on the caller's looper, so sensor events, the timeout and the
    	// completion check all run on one thread and need no locking.
    	mHandler = new Handler(handler.getLooper()) {
    		public void handleMessage(Message message) {
    			if(mAllDone)
    				return;

    			// Any unfinished wrapper means the handler waits for a later message.
    			for(Iterator iterator = mSensorList.iterator(); iterator.hasNext();) {
    				newSensorOnce s = (newSensorOnce)iterator.next();
    				if(!s.isDone()) {
    					return;
    				}
    			}

    			mAllDone = true;
    			// The outcome is decided by the ThrottleChecker built from the policy's Vector,
    			// using the current satisfied flags.
    			Runnable done = mSensorSet.matchesAll(satisfied)? mTrueCallback : mFalseCallback;
    			if(done != null) {
    				done.run();
    			}
    		}
    	};
    	newSensorOnce sensor;
    	mPackageManager = context.getPackageManager();
    	// A SemContextManager is only obtained when the sensorhub feature is present; without it
    	// the position and motion sensors are left out of the list entirely.
    	if(mPackageManager != null && mPackageManager.hasSystemFeature("com.sec.feature.sensorhub")){
    		mSemContextManager = (SemContextManager)context.getSystemService("scontext");
    	}
    	mSensorSet = new ThrottleChecker(since);
    	for(int i = 0; i<sensors.length; i++){
    		switch(sensors[i]){
    		case SENSOR_TYPE_LIGHT:
    			mLightSensor = new TypeSensorManager(this,sensorManager, 5, Sensors.SENSOR_TYPE_LIGHT);
    			sensor = mLightSensor;
    			sensor.setListener(sensorLightListener);
    			mSensorList.add(sensor);
    			break;
    		case SENSOR_TYPE_CAMERA_LIGHT:
    			mCameraLightSensor = new TypeSensorManager(this,sensorManager, 65604, Sensors.SENSOR_TYPE_CAMERA_LIGHT);
    			sensor = mCameraLightSensor;
    			sensor.setListener(sensorCameraLightListener);
    			mSensorList.add(sensor);
    			// The camera light starts unsatisfied, unlike the plain light sensor, which keeps
    			// the filled-in true until a reading arrives.
    			satisfied[Sensors.SENSOR_TYPE_CAMERA_LIGHT.ordinal()] = false;
    			break;
    		case SENSOR_TYPE_FRONT_PROXY:
    			mFrontProxySensor = new TypeSensorManager(this,sensorManager, 8, Sensors.SENSOR_TYPE_FRONT_PROXY);
    			sensor = mFrontProxySensor;
    			sensor.setListener(sensorFrontProxyListener);
    			mSensorList.add(sensor);
    			break;
    		case SENSOR_TYPE_REAR_PROXY:
    			mRearProxySensor = new TypeSensorManager(this,sensorManager, 65580, Sensors.SENSOR_TYPE_REAR_PROXY);
    			sensor = mRearProxySensor;
    			sensor.setListener(sensorRearProxyListener);
    			mSensorList.add(sensor);
    			break;
    		case SENSOR_TYPE_FLICKER:
    			mRearProxySensor = new TypeSensorManager(this,sensorManager, 65577, Sensors.SENSOR_TYPE_FLICKER);
    			sensor = mRearProxySensor;
    			sensor.setListener(sensorFlikerListener);
    			mSensorList.add(sensor);
    			break;
    		// Palm state comes from a MonitorManager event receiver, not a hardware sensor, and
    		// starts as "false" and unsatisfied.
    		case SENSOR_TYPE_PALM:
    			PalmReceiver receiver = new PalmReceiver(this);
    			mPalmSensor = new TypeIntentReceiver(this, receiver, context, Sensors.SENSOR_TYPE_PALM);
    			mSensorList.add(mPalmSensor);
    			satisfied[Sensors.SENSOR_TYPE_PALM.ordinal()] = false;
    			mSensorValue.put(Sensors.SENSOR_TYPE_PALM, "false");
    			break;
    		case SENSOR_TYPE_POSITION:

    			if(mSemContextManager != null){
    				mPositionSensor = new TypeSemContext(this, mSemContextManager, 22, Sensors.SENSOR_TYPE_POSITION);
    				sensor = mPositionSensor;
    				sensor.setListener(sensorPostitionListener);
    				mSensorList.add(sensor);
    			}
    			break;
    		case SENSOR_TYPE_MOTION:
    			if(mSemContextManager != null){
    				// Motion is always-on: it is registered here at construction and never
    				// unregistered, so its latest status is already in satisfied when a check
    				// starts.
    				mMotionSensor = new TypeSemContext(this, mSemContextManager, 25, Sensors.SENSOR_TYPE_MOTION, true);
    				sensor = mMotionSensor;
    				sensor.setListener(sensorMotionListener);
    				sensor.register();			
    				mSensorList.add(sensor);
    				satisfied[Sensors.SENSOR_TYPE_MOTION.ordinal()] = false;
    				mSensorValue.put(Sensors.SENSOR_TYPE_MOTION, "0");
    			}
    			break;
    		case SENSOR_TYPE_NONE:
    			mIsTemperatureOnly = true;
    			// The temperature-only entry records just its short name, so getSensorValue has
    			// something to report.
    			mSensorValue.put(Sensors.SENSOR_TYPE_NONE, Sensors.shortName(Sensors.SENSOR_TYPE_NONE));
    			break;
    		}
    	}

    	// The foreground-app receiver is registered so that FgAppReceiver can undo the motion
    	// override when one of the listed packages comes to the front.
    	if(FeatureFlags.foregroundAppCheckEnabled){
    		mFgAppReceiver = new FgAppReceiver(this);
    		MonitorManager.getInstance(context).processEvent(mFgAppReceiver);
    	}
    	isInitialized = true;
    }

    /**
     * Synchronized static factory. It returns null when the policy has no pair for controlClass;
     * pair.first is cast to the Sensors array and pair.second to the Vector.
     */
    public static synchronized OverheatSensorChecker makeSensorChecker(Context context,Handler handler, String controlClass)
    {
    	Pair pair = PolicyXmlParser.getInstance().getPolicyState().getPair(controlClass);
    	if(pair != null) {
    		return new OverheatSensorChecker(context,handler, (Sensors[])pair.first, (Vector)pair.second);
    	}
    	return null;
    }

    /**
     * Both the front and the back must be covered, and each flag only changes when getSensorValue
     * parses the matching reading.
     */
    public static boolean isCoveredState(){
    	return sIsFrontCovered && sIsBackCovered;
    }

    /**
     * Appends each wrapper's short name followed by a colon, including after the last one, and
     * returns an empty string when no sensors are listed.
     */
    public String getAvailableSensor(){
    	StringBuilder availableSensor = new StringBuilder();
    	for(Iterator i$ = mSensorList.iterator(); i$.hasNext();){
    		newSensorOnce s = (newSensorOnce)i$.next();
    		availableSensor.append(Sensors.shortName(s.getId()));
    		availableSensor.append(":");
    	}
    	return availableSensor.toString();
    }    

    /**
     * Entries are concatenated as name:value(threshold) with no separator, in HashMap iteration
     * order. Parsing the values also updates the static cover and palm flags as a side effect.
     */
    public String getSensorValue(){
    	StringBuilder sensorValue = new StringBuilder();
    	if(mSensorValue != null && mSensorValue.size()>0)
    	{
    		for(Iterator i$ = mSensorValue.keySet().iterator(); i$.hasNext();){
    			Sensors s = (Sensors)i$.next();
    			switch(s){
    			case SENSOR_TYPE_LIGHT:
    				String lightValStr = (String)mSensorValue.get(s);
    				if(lightValStr != null && lightValStr.length() > 0){                
    					try{
    						// The cover cutoff of 4 is separate from the threshold of 20: "3"
    						// marks the front as covered, while "12" passes the threshold but does
    						// not count as covered.
    						if(Integer.parseInt(lightValStr) < 4){
    							sIsFrontCovered = true;
    						}else{
    							sIsFrontCovered = false;
    						}
    					} catch(NumberFormatException e){
    						e.printStackTrace();
    					}
    				}
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append(lightValStr).append("(").append(SENSOR_THRESHOLD_LIGHT).append(")").toString());
    				break;
    			case SENSOR_TYPE_CAMERA_LIGHT:
    				lightValStr = (String)mSensorValue.get(s);
    				if(lightValStr != null && lightValStr.length() > 0){                
    					try{
    						if(Integer.parseInt(lightValStr) < 4){
    							sIsFrontCovered = true;
    						}else{
    							sIsFrontCovered = false;
    						}
    					} catch(NumberFormatException e){
    						e.printStackTrace();
    					}
    				}
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append(lightValStr).append("(").append(SENSOR_THRESHOLD_LIGHT).append(")").toString());
    				break;
    			case SENSOR_TYPE_FRONT_PROXY:
    				String proxyValStr = (String)mSensorValue.get(s);
    				if(proxyValStr != null && proxyValStr.length() > 0){                
    					try{
    						// The cover cutoff of 2.0 is wider than the 0.1 threshold, so a
    						// distance of 1.0 counts as covered but fails the threshold.
    						if(Float.parseFloat(proxyValStr) < 2.0f){
    							sIsFrontCovered = true;
    						}else{
    							sIsFrontCovered = false;
    						}
    					} catch(NumberFormatException e){
    						e.printStackTrace();
    					}
    				}
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append(proxyValStr).append("(").append(SENSOR_THRESHOLD_FRONT_PROXY).append(")").toString());
    				break;
    			case SENSOR_TYPE_REAR_PROXY:
    				String rearProxyValStr = (String)mSensorValue.get(s);
    				if(rearProxyValStr != null && rearProxyValStr.length() > 0){                
    					try{
    						// The rear proximity counts as covered only for exactly -1, the same
    						// value its threshold checks.
    						if(Integer.parseInt(rearProxyValStr) == -1){
    							sIsBackCovered = true;
    						}else{
    							sIsBackCovered = false;
    						}
    					} catch(NumberFormatException e){
    						e.printStackTrace();
    					}
    				}
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append(rearProxyValStr).append("(").append(SENSOR_THRESHOLD_REAR_PROXY).append(")").toString());
    				break;
    			case SENSOR_TYPE_FLICKER:
    				String flickerValStr = (String)mSensorValue.get(s);
    				if(flickerValStr != null && flickerValStr.length() > 0){                
    					try{
    						// A flicker value below 2.0 counts as back-covered, so 0.0 both passes
    						// the threshold and sets the flag.
    						if(Double.parseDouble(flickerValStr) < 2.0){
    							sIsBackCovered = true;
    						}else{
    							sIsBackCovered = false;
    						}
    					} catch(NumberFormatException e){
    						e.printStackTrace();
    					}
    				}
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append(flickerValStr).append("(").append(SENSOR_THRESHOLD_FLICKER).append(")").toString());    			

    				break;
    			case SENSOR_TYPE_PALM:
    				String palmFlagstr = (String)mSensorValue.get(s);
    				if(palmFlagstr != null && palmFlagstr.length() > 0){                
    					// Any string other than a case-insensitive "true" clears the palm flag.
    					if(Boolean.parseBoolean(palmFlagstr) == true){
    						sIsPalmTouched = true;
    					}else{
    						sIsPalmTouched = false;
    					}
    				}
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append(palmFlagstr).append("(true)").toString());    			
    				break;
    			case SENSOR_TYPE_POSITION:
    				// Position and motion are only formatted, with their passing values in
    				// parentheses, and set no static flags.
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append((String)mSensorValue.get(s)).append("(2,6)").toString());
    				break;
    			case SENSOR_TYPE_MOTION:
    				sensorValue.append(new StringBuilder().append(Sensors.shortName(s)).append(":").append((String)mSensorValue.get(s)).append("(1)").toString());
    				break;
    			default:
    				break;
    			}
    		}
    	}
    	return sensorValue.toString();
    }

    /**
     * Runs trueCallback or falseCallback once after every listed sensor has reported or been
     * closed by the timeout; it does nothing if the constructor failed.
     */
    public void startWithCallback(Runnable trueCallback, Runnable falseCallback)
    {
    	if(!isInitialized)
    		return;
        // The temperature-only shortcut applies only when trueCallback is non-null; otherwise the
        // normal sensor path runs.
        if(trueCallback != null && mIsTemperatureOnly) {
            trueCallback.run();
            return;
        }
        mTrueCallback = trueCallback;
        mFalseCallback = falseCallback;
        mAllDone = false;
        boolean hasAvailableSensor = false;

        for(Iterator i$ = mSensorList.iterator(); i$.hasNext();) {
        	newSensorOnce s = (newSensorOnce)i$.next();
        	hasAvailableSensor |= s.isAvailable();
        }
        // With no available sensor, one message is sent so the handler decides at once; an empty
        // list has nothing pending, so the callback follows from matchesAll alone.
        if(!hasAvailableSensor) {
        	mHandler.sendEmptyMessage(0);
        	return;
        }
        // The timeout is scheduled only when none is already pending, so repeated starts do not
        // stack timeouts.
        if (!mHandler.hasCallbacks(mForceSensorClose)) {
        	mHandler.removeCallbacks(mForceSensorClose);
        	mHandler.postDelayed(mForceSensorClose, FORCE_SENSOR_CLOSE_DELAY);
        }
        // Starting is posted so it runs on the handler thread. Each flag is first reset to the
        // wrapper's default: false for SensorManager and one-shot context wrappers, and the
        // current flag for always-on and event-receiver wrappers.
        mHandler.post( () -> {
            for(Iterator i$ = mSensorList.iterator(); i$.hasNext();) {
                newSensorOnce s = (newSensorOnce)i$.next();
                if(s.isAvailable()){
                	satisfied[s.getId().ordinal()] = s.getDefaultValue();
                	s.startListenOnce();
                }
            }
        });
    }

    /**
     * Stops available wrappers; the always-on motion wrapper ignores this and keeps its listener,
     * and the event-receiver wrapper's unregister does nothing.
     */
    public void unRegisterSensor(){
    	for(Iterator i$ = mSensorList.iterator(); i$.hasNext();) {
    		newSensorOnce s = (newSensorOnce)i$.next();
    		if(s.isAvailable())
    			s.unregister();
    	}
    }

    /**
     * Records each foreground package and restores the motion value from mPrevAdtalue when one of
     * the listed packages comes to the front, replacing any forced pass with the real status.
     */
    static class FgAppReceiver
    extends AppResumeProviderBase {

    	final OverheatSensorChecker checker;

    	public void onEventOccurred(ForegroundAppEvent event) {
    		setPkgName(checker, event.getPackageName());
    		if(getPkgName(checker) != null && 
    				(getPkgName(checker).equals("com.mcnc.bizmob.adtpatrol.dev") || getPkgName(checker).equals("com.mcnc.bizmob.adtpatrol"))){
    			checker.mSensorValue.put(Sensors.SENSOR_TYPE_MOTION, String.valueOf(getPrevAdtalue(checker)));
    			getSatisfied(checker)[Sensors.SENSOR_TYPE_MOTION.ordinal()] = getPrevAdtalue(checker) == 1;
    		}
    	}

    	FgAppReceiver(OverheatSensorChecker checker) {
    		super();
    		this.checker = checker;
    	}
    }

    /**
     * Writes the latest palm touch state straight into the checker's value map and flags;
     * completion comes from TypeIntentReceiver's posted runnable, not from here.
     */
    static class PalmReceiver
    extends PalmTouchListenerBase {

    	final OverheatSensorChecker checker;

    	public void onEventOccurred(PalmTouchEvent event) {
    		boolean touched = event.getTouched();
    		checker.mSensorValue.put(Sensors.SENSOR_TYPE_PALM, String.valueOf(touched));
    		getSatisfied(checker)[Sensors.SENSOR_TYPE_PALM.ordinal()] = touched;
    	}

    	PalmReceiver(OverheatSensorChecker checker) {
    		super();
    		this.checker = checker;
    	}
    }

    static class TypeIntentReceiver
    extends newSensorOnce {

    	MonitorManager mEventManager;
    	boolean mIsDone;
    	Sensors mId;
    	SimpleEventListener mReceiver;

    	/**
    	 * Returns the current flag for this sensor, so a palm state recorded before the start
    	 * survives the reset; the length check guards the index.
    	 */
    	public boolean getDefaultValue(){
    		if(getSatisfied(checker) != null && getSatisfied(checker).length >= mId.ordinal()+1)
    			return getSatisfied(checker)[mId.ordinal()];
    		else
    			return false;
    	}

    	public Sensors getId() {
    		return mId;
    	}

    	public boolean isAvailable() {
    		return mEventManager != null;
    	}

    	public boolean isDone() {
    		return mEventManager.tryHandleEvent(mReceiver) && mIsDone;
    	}

    	public boolean register() {
    		return true;
    	}

    	public boolean setListener(Object obj) {
    		return true;
    	}

    	/**
    	 * The posted runnable marks the wrapper done and sends message 0 on the next looper turn,
    	 * so the result is whatever PalmReceiver recorded by then.
    	 */
    	public boolean startListenOnce() {
    		mIsDone = false;
    		getHandler(checker).post( new Runnable(){
    			public void run(){
    				mIsDone = true;
    				getHandler(checker).sendEmptyMessage(0);
    			}
    		});
    		return mEventManager.tryHandleEvent(mReceiver);
    	}

    	public void unregister() {
    	}

    	TypeIntentReceiver(OverheatSensorChecker checker, SimpleEventListener receiver, Context context, Sensors id) {
    		super(checker);
    		mReceiver = receiver;
    		mEventManager = MonitorManager.getInstance(context);
    		// The receiver is attached at construction, which is why register and setListener only
    		// return true.
    		mEventManager.processEvent(mReceiver);
    		mId = id;
    	}
    }

    /**
     * Wraps one SemContextManager context type, either as a one-shot listener or as an always-on
     * one that keeps running between checks.
     */
    static class TypeSemContext
    extends newSensorOnce {

    	Sensors mId;
    	private SemContextListener mListener;
    	private SemContextManager mSemContextManager;
    	int mType;
    	private boolean mIsDone;
    	private boolean mAlwaysOn;

        /**
         * Events of other types are ignored; a matching event is forwarded, marks the wrapper
         * done, and unregisters it unless it is always-on.
         */
        private SemContextListener mPrivateListener = new SemContextListener() {
        	public void onSemContextChanged(SemContextEvent event) {
        		SemContext ctx = event.semContext;
        		if(mType == ctx.getType()){
        			mListener.onSemContextChanged(event);
        			mIsDone = true;
        			unregister();
        		}
        	}
        };

    	public TypeSemContext(OverheatSensorChecker checker, SemContextManager semContextManager, int type, Sensors id){
    		super(checker);
    		mSemContextManager = semContextManager;
    		mType = type;
    		mId = id;
    	}

    	public TypeSemContext(OverheatSensorChecker checker, SemContextManager semContextManager, int type, Sensors id, boolean alwaysOn){
    		super(checker);
    		mSemContextManager = semContextManager;
    		mType = type;
    		mId = id;
    		mAlwaysOn = alwaysOn;
    	}

    	/**
    	 * An always-on wrapper keeps the flag from its last event; a one-shot wrapper starts false
    	 * until a fresh event arrives.
    	 */
    	public boolean getDefaultValue(){
    		if(mAlwaysOn){
    			if(getSatisfied(checker) != null && getSatisfied(checker).length >= mId.ordinal()+1)
    				return getSatisfied(checker)[mId.ordinal()];
    		}
    		return false;
    	}

    	public Sensors getId() {
    		return mId;
    	}

    	public boolean isAvailable() {
    		// Available only when a manager exists and it reports the service for this context
    		// type.
    		return mSemContextManager != null && mSemContextManager.isAvailableService(mType);
    	}

    	public boolean isDone() {
    		return !isAvailable() || mIsDone;
    	}

    	public boolean register() {
    		if(isAvailable() && mListener != null) {
    			// Passing the checker handler's looper delivers context events on the same thread
    			// as the completion check.
    			return mSemContextManager.registerListener(mPrivateListener, mType, getHandler(checker).getLooper());
    		}
    		return false;
    	}

    	public boolean setListener(SemContextListener listener) {
    		mListener = listener;
    		return isAvailable();
    	}

    	public boolean setListener(Object obj) {
    		return setListener((SemContextListener)obj);
    	}

    	/**
    	 * An always-on wrapper already has fresh data, so it completes on the next looper turn; a
    	 * one-shot wrapper re-registers and waits for an event.
    	 */
    	public boolean startListenOnce() {
    		mIsDone = false;
    		if(mAlwaysOn){
        		getHandler(checker).post( new Runnable(){
        			public void run(){
        				mIsDone = true;
        				getHandler(checker).sendEmptyMessage(0);
        			}
        		});
    			return true;
    		}else{
    			//re-register listener
    			return register();
    		}
    	}

    	public void unregister() {
    		//keep listener
    		if(mAlwaysOn)
    			return;
    		mSemContextManager.unregisterListener(mPrivateListener);
    	}
    }

    /**
     * Wraps one platform sensor type and unregisters after the reading it needs, so each start
     * yields one fresh sample.
     */
    static class TypeSensorManager
    extends newSensorOnce {

    	private Sensor mSensor;
    	private SensorManager mSensorManager;
    	private Sensors mId;
    	private SensorEventListener mListener;
    	private boolean mIsDone;
    	/**
    	 * Used only for light, where the first event is ignored for completion and the second one
    	 * finishes the reading.
    	 */
    	private boolean mIsFirstEvent = true;

        private SensorEventListener mPrivateListener = new SensorEventListener() {
        	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        	}

        	public void onSensorChanged(SensorEvent event) {
        		mListener.onSensorChanged(event);
        		// With delayedProximityCloseEnabled, the front proximity sensor stays registered
        		// for 200 ms after an event; later events in that window overwrite the value, so
        		// the last reading before the close is used.
        		if(FeatureFlags.delayedProximityCloseEnabled && TypeSensorManager.this.mId == Sensors.SENSOR_TYPE_FRONT_PROXY) {
        			getHandler(checker).postDelayed(new Runnable(){
        				public void run(){
        					mIsDone = true;
        					TypeSensorManager.this.unregister();
        					getHandler(checker).sendEmptyMessage(0);
        				}
        			}, 200);
        		}else{
        			// For light, event one only records a value and event two sets done, and the
        			// flag is reset for the next start. Done is set before the queued message 0
        			// runs, because both run on the handler thread.
        			if(mId == Sensors.SENSOR_TYPE_LIGHT && mIsFirstEvent){ // the first light event does not finish the reading
        				mIsFirstEvent = false;
        			}else{
        				mIsFirstEvent = true;
        				mIsDone = true;
        				TypeSensorManager.this.unregister();
        			}
        		}
        	}
        };

    	public TypeSensorManager(OverheatSensorChecker checker, SensorManager sensorManager, int type, Sensors id){
    		super(checker);
    		mSensorManager = sensorManager;
    		// A device without this sensor type gets null here, which makes the wrapper
    		// unavailable and counted as done.
    		mSensor = sensorManager.getDefaultSensor(type);
    		mId = id;
    	}

    	public boolean getDefaultValue(){
    		return false;
    	}

    	public Sensors getId() {
    		return mId;
    	}

    	public boolean isAvailable() {
    		return mSensorManager != null && mSensor != null;
    	}

    	public boolean isDone() {
    		return !isAvailable() || mIsDone;
    	}

    	public boolean register() {
    		if(isAvailable() && mListener != null) {
    			// Events arrive at SENSOR_DELAY_NORMAL on the checker's handler, which keeps
    			// listener updates and the completion check on one thread.
    			mSensorManager.registerListener(mPrivateListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL, getHandler(checker));
    		}
    		return false;
    	}

    	public boolean setListener(SensorEventListener listener) {
    		mListener = listener;
    		return isAvailable();
    	}

    	public boolean setListener(Object obj) {
    		return setListener((SensorEventListener)obj);
    	}

    	public boolean startListenOnce() {
    		mIsDone = false;
    		return register();
    	}

    	public void unregister() {
    		mSensorManager.unregisterListener(mPrivateListener);
    	}
    }

    /**
     * Common contract for the wrappers: the checker resets a flag from getDefaultValue, calls
     * startListenOnce, polls isDone and calls unregister on timeout.
     */
    static abstract class newSensorOnce {

    	final OverheatSensorChecker checker;

    	public abstract boolean getDefaultValue();

    	public abstract Sensors getId();

    	public abstract boolean isAvailable();

    	public abstract boolean isDone();

    	public abstract boolean register();

    	public abstract boolean setListener(Object obj);

    	public abstract boolean startListenOnce();

    	public abstract void unregister();

    	newSensorOnce(OverheatSensorChecker checker){
    		super();
    		this.checker = checker;
    	}
    }

	/**
	 * Static accessors let the nested static classes reach the checker's private handler, flags
	 * and package state.
	 */
	private static Handler getHandler(OverheatSensorChecker checker) {
			return checker.mHandler;
	}

	private static boolean[] getSatisfied(OverheatSensorChecker checker) {
			return checker.satisfied;
	}

	private static int getPrevAdtalue(OverheatSensorChecker checker) {
			return checker.mPrevAdtalue;
	}

	private static String getPkgName(OverheatSensorChecker checker) {
			return checker.mPkgName;
	}

	private static void setPkgName(OverheatSensorChecker checker, String pkgName) {
			checker.mPkgName = pkgName;
	}
}

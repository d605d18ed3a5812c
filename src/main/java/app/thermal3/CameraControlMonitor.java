/*
 * Decides whether camera-control throttling is armed: listeners write video-call, camera-open and
 * audio-mode state into its fields, and update arms control when a recognised video call or an
 * open camera is present. While armed, two 10-second traffic pollers advance the four counters and
 * may forward CameraControl true; when disarmed, update resets the counters and forwards
 * CameraControl false.
 */
package app.thermal3;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import platform.FrameworkExtras;

public class CameraControlMonitor {
	final String TAG = CameraControlMonitor.class.getSimpleName();
	Context context;
	Handler handler;
	BatteryStateListener clusterListener;
	ScreenStateListener2 cameraListener;
	CameraAppListener appListener;
	TelephonyManager telephony = null;
	AudioManager audioManager = null;
	private String svePackage = "com.sec.sve";
	boolean videoCall = false;
	String videoPackage = "";
	boolean controlActive;
	/**
	 * Consecutive-sample counters written by the two traffic listeners; -1 means no run, and 6 for
	 * A and C or 12 for B and D means the trigger has fired.
	 */
	int highCountA;
	int highCountB;
	int highCountC;
	int highCountD;
	String foregroundPackage = null;
	boolean cameraOpen;
	AudioLevelListener audioLevelListener;
	AudioSampleListener audioSampleListener;
	boolean audioModeCall;
	VideoStateListener modeListener;

	public CameraControlMonitor(final Context ctx, final Handler h)
	{
		controlActive = false;
		highCountA = -1;
		highCountB = -1;
		highCountC = -1;
		highCountD = -1;

		cameraOpen = false;
		audioModeCall = false;

		this.context = ctx;
		this.handler = h;
		this.clusterListener = new BatteryStateListener(this);
		this.cameraListener = new ScreenStateListener2(this);
		this.appListener = new CameraAppListener(this);
		this.audioLevelListener = new AudioLevelListener(this);
		this.audioSampleListener = new AudioSampleListener(this);
		this.modeListener = new VideoStateListener(this);
		telephony = ((TelephonyManager)this.context.getSystemService("phone"));
		audioManager = ((AudioManager)this.context.getSystemService("audio"));
		final MonitorManager mgr = MonitorManager.getInstance(this.context);

		mgr.processEvent(this.clusterListener);
		mgr.processEvent(this.cameraListener);
		mgr.processEvent(this.appListener);
		// With a 10-second interval, seven high samples from -1 to 6 span about a minute.
		mgr.onPollingTick(this.audioLevelListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
		mgr.onPollingTick(this.audioSampleListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
		mgr.processEvent(this.modeListener);
	}

	void update()
	{
		// An empty package borrows the foreground package, which may be null;
		// svePackage.equals(null) is then false, leaving only the telephony check.
		if(videoCall && videoPackage.length() < 1)
			videoPackage = foregroundPackage;

		boolean videoCallActive = false;

		if(videoCall)
		{
			if(svePackage.equals(videoPackage))
				videoCallActive = true;
			else if(telephony != null && FrameworkExtras.semIsVideoCall(telephony))
				videoCallActive = true;
		}

		if(!videoCallActive && !cameraOpen)
		{
			controlActive = false;

			highCountA = -1;
			highCountC = -1;
			highCountB = -1;
			highCountD = -1;

			// Resetting to -1 here is the only thing that lets the traffic listeners count and
			// fire again.
			ServiceHolder.forwardStatus("CameraControl", false);
		}
		else
		{
			controlActive = true;
		}
	}
}

/*
 * Turns video-call and camera state, written into its fields by listeners and pollers, into
 * forwarded statuses such as VtCallControl, SecVtCall, LiveCam, CameraFront and CameraSlowMotion.
 * updateVideoCallState acts only when the call flag or current package changes and posts
 * SecVtCallRunnable to run after 60 seconds. updateFrontCamera forwards CameraFront true at once
 * but leaves the inactive case to CameraFrontRunnable posted 15 seconds later. Pending flags track
 * both delayed tasks so they can be cancelled.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.ServiceHolder;
import app.thermal2.CpLowModeController;
import app.thermal2.ThermalRestrictionManager;

import java.util.ArrayList;
import platform.FrameworkExtras;

public class VideoCallMonitor {
	boolean vtCallFlag;
	final String TAG = VideoCallMonitor.class.getSimpleName();
	Context context; Handler handler;
	PreviewStateListener previewStateListener; PreviewCallListener previewCallListener;
	ChargerListener chargerListener;
	ThermalStateListener thermalListener;
	TelephonyManager telephony ;
	CallStateListener callStateListener;
	VtCallPowerListener powerListener;
	VtCallCameraListener cameraListener;
	RatChangeListener ratListener;
	private CpLowModeController cpLowMode;
	ArrayList ids;
	private String svePackage;
	boolean vtCallActive ;
	boolean liveCamActive ;
	boolean secVtCallPending ;
	boolean vtCallAllowed ;
	boolean cameraSlowMotionOn ;
	String defaultPackage ;
	boolean cameraOpen ;
	boolean cameraPrepared ;
	boolean callActive ;
	boolean lastCallActive ;
	String lastPackage ;
	String currentPackage ;
	boolean frontCamera ;
	Runnable frontCameraRunnable ;
	boolean frontCameraTimerPending ;
	boolean frontCameraActive ;
	boolean frontCameraOpened ;
	Runnable secVtCallRunnable ;
	/**
	 * Attempt and retry counters, zeroed whenever VT call control is dropped by a foreground
	 * change or a call-state update.
	 */
	int vtAttempts ;
	int vtRetries ;

	public VideoCallMonitor(final Context ctx, final Handler h)
	{
		chargerListener = null;
		thermalListener = null;
		previewStateListener = null;
		previewCallListener = null;
		telephony = null;
		cpLowMode = null;
		ids = new ArrayList();
		svePackage = "com.sec.sve";
		vtCallActive = false;
		liveCamActive = false;
		secVtCallPending = false;
		vtCallAllowed = false;
		cameraSlowMotionOn = false;
		defaultPackage = null;
		cameraOpen = false;
		cameraPrepared = false;
		callActive = false;
		lastCallActive = false;
		lastPackage = "";
		currentPackage = "";
		frontCamera = false;
		frontCameraTimerPending = false;
		frontCameraActive = false;
		frontCameraOpened = false;
		frontCameraRunnable = new CameraFrontRunnable(this);
		secVtCallRunnable = new SecVtCallRunnable(this);
		vtAttempts = 0;
		vtRetries = 0;

		context = ctx;
		handler = h;
		this.chargerListener = new ChargerListener(this);
		this.thermalListener = new ThermalStateListener(this);
		this.previewStateListener = new PreviewStateListener(this);
		this.previewCallListener = new PreviewCallListener(this);
		this.callStateListener = new CallStateListener(this);
		this.powerListener = new VtCallPowerListener(this);
		this.cameraListener = new VtCallCameraListener(this);
		final MonitorManager mgr = MonitorManager.getInstance(context);
		telephony = ((TelephonyManager)context.getSystemService("phone"));
		mgr.processEvent(chargerListener);
		mgr.processEvent(thermalListener);
		mgr.processEvent(previewStateListener);
		mgr.processEvent(previewCallListener);
		mgr.processEvent(callStateListener);
		mgr.onPollingTick(powerListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
		mgr.onPollingTick(cameraListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);

		// May be null; updateFrontCamera checks for null before refreshing it.
		cpLowMode = (CpLowModeController)ThermalRestrictionManager.getInstance(ctx, null).getRestriction("CpLowMode");
		// The RAT listener and id 296 are added only with video call enabled and all four SIP
		// flags clear.
		if(FeatureFlags.videoCallEnabled && !FeatureFlags.sipBlocked && !FeatureFlags.sipHidden && !FeatureFlags.sipPrimaryDisabled && !FeatureFlags.sipAltDisabled)
		{
			ratListener = new RatChangeListener(this);
			mgr.processEvent(ratListener);
			ids.add(296);
		}
	}

	static CpLowModeController getCpLowMode(VideoCallMonitor monitor)
	{
		return monitor.cpLowMode;
	}

	/**
	 * Camera statuses are cleared for every package except the stock camera app; a null package
	 * counts as another app.
	 */
	private void clearCameraStates(final String pkg)
	{
		if("com.sec.android.app.camera".equals(pkg))
			return;

		ServiceHolder.forwardStatus("CameraRecording", false);
		ServiceHolder.forwardStatus("CameraShooting", false);
	}

	void updateSlowMotion()
	{
		ServiceHolder.forwardStatus("CameraSlowMotion", cameraSlowMotionOn);
	}

	void updateFrontCamera()
	{
		boolean active = false;

		// frontCameraOpened is set on activation, so while it stays true the result depends on
		// cameraPrepared alone.
		if(cameraPrepared && (frontCameraOpened || frontCamera))
			active = true;

		// Only transitions act, so repeated updates with the same result neither forward anything
		// nor restart the timer.
		if(active == frontCameraActive)
			return;

		frontCameraActive = active;

		// Any transition cancels a queued clear, so flipping off and back on within 15 seconds
		// never reports the camera as off.
		if(frontCameraTimerPending)
		{
			handler.removeCallbacks(frontCameraRunnable);
			frontCameraTimerPending = false;
		}

		if(frontCameraActive)
		{
			ServiceHolder.forwardStatus("CameraFront", true);

			if(!FeatureFlags.cpLowRefreshDisabled && cpLowMode != null)
				cpLowMode.refresh();

			frontCameraOpened = true;
		}
		else
		{
			// Clear the front camera state only after a grace period
			frontCameraTimerPending = true;

			handler.postDelayed(frontCameraRunnable, 15000);
		}
	}

	/**
	 * Sets the VT and live-cam flags from the new foreground package; statuses are cleared only
	 * when no call is active, and otherwise updateVideoCallState decides them.
	 */
	void onForegroundChanged(final String pkg)
	{
		clearCameraStates(pkg);
		this.vtCallActive = AppPolicyManager.isVtCall(pkg);
		this.liveCamActive = AppPolicyManager.isLiveCam(pkg);

		if(!this.vtCallActive && !this.callActive)
		{
			ServiceHolder.forwardStatus("VtCallControl", false);
			ServiceHolder.forwardStatus("SecVtCall", false);

			vtRetries = 0;
			vtAttempts = 0;
		}

		if(!this.liveCamActive && !this.callActive)
		{
			ServiceHolder.forwardStatus("LiveCam", false);
		}
	}

	void updateVideoCallState()
	{
		// Returns early unless the call flag or the package differs from the last values; a
		// repeated true with the same package does nothing.
		if(this.callActive == this.lastCallActive && this.currentPackage.equals(this.lastPackage))
			return;

		this.lastCallActive = this.callActive;
		this.lastPackage = this.currentPackage;

		// Tests the just-copied lastPackage, so an empty package during a call uses
		// defaultPackage, possibly null, for the checks below.
		if(this.lastCallActive && this.lastPackage.length() < 1)
			this.currentPackage = defaultPackage;

		this.vtCallAllowed = (AppPolicyManager.isVtCall(this.currentPackage) && this.callActive);

		final boolean liveCamAllowed = (AppPolicyManager.isLiveCam(this.currentPackage) && this.callActive);

		boolean secVtAllowed = false;

		// SecVtCall qualifies for the sve package or when telephony reports a video call, and even
		// then only while a call is active.
		if(svePackage.equals(this.currentPackage) ||
				(this.telephony != null &&
				FrameworkExtras.semIsVideoCall(this.telephony)))
		{
			secVtAllowed = this.callActive;
		}

		// Only a disallowed call forwards VtCallControl, always as false, and zeroes both
		// counters.
		if(!this.vtCallAllowed)
		{
			ServiceHolder.forwardStatus("VtCallControl", this.vtCallAllowed);

			vtAttempts = 0;
			vtRetries = 0;
		}

		// SecVtCall is not raised directly; the runnable is posted for 60 seconds later, and
		// secVtCallPending records that it can still be cancelled.
		if(secVtAllowed)
		{
			this.handler.postDelayed(secVtCallRunnable, 60000);
			this.secVtCallPending = true;
		}
		else
		{
			// Cancels a queued runnable if one is recorded, then forwards SecVtCall false whether
			// or not anything was pending.
			if(secVtCallPending)
			{
				handler.removeCallbacks(secVtCallRunnable);
				secVtCallPending = false;
			}

			ServiceHolder.forwardStatus("SecVtCall", false);
		}

		// LiveCam is forwarded on every state change, true only for a live-cam package while a
		// call is active.
		ServiceHolder.forwardStatus("LiveCam", liveCamAllowed);
	}
}

package app.thermal2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Slog;

import app.thermal.ThermalManager;

/**
 * Static store of SIOP flags. Setters change the fields, and a sticky broadcast to all users
 * carries every flag at once.
 */
public class SiopBroadcaster {

	public static boolean appCastDisable = false;
    public static boolean cameraArDisable = false;
	public static boolean cameraArLite = false;
	public static boolean cameraArWarning = false;
	public static String cameraArState = "FALSE";
	public static boolean cameraStartDisable = false;
	public static boolean dualCameraDisable = false;
	public static int cameraOverheatLevel = -1;
	public static boolean otgFlashDisable = false;
	public static boolean smartBondingDisable = false;
	public static boolean jobRestriction = false;

	/**
	 * Set only by enableBroadcast and never cleared. Once it is set, every request broadcasts.
	 */
	private static boolean pendingBroadcast = false;
	/**
	 * Only the job restriction and OTG flash setters raise this. Other flags go out only with a
	 * broadcast triggered in another way.
	 */
	public static boolean siopChanged = false;

	static Handler siopHandler;
	static Context appContext;

	/**
	 * One intent is shared by all broadcasts. Its extras are overwritten each time, not
	 * accumulated.
	 */
	private static final Intent siopIntent = new Intent("com.samsung.intent.action.SIOP_LEVEL_CHANGED");

  /**
	 * Fills the SIOP intent and posts the sticky broadcast to the handler.
	 */
	private synchronized static void broadcastSiopChanged() {
		// Until enableBroadcast is called, a broadcast happens only when siopChanged is set, and
		// the flag is then reset.
		if (!pendingBroadcast) {
			if (!siopChanged)
				return;
			siopChanged = false;
		}

		Slog.d(ThermalRestrictionManager.getTag(), "broadcastSiopChangedIntent:: OTG_FLASH = " + otgFlashDisable
				+ ", CAMERA = " + cameraStartDisable
				+ ", DUAL_CAMERA = " + dualCameraDisable
				+ ", CAMERA_AR = " + cameraArState
				+ ", CAMERA_OVERHEAT_LEVEL = " + cameraOverheatLevel
				+ ", SMARTBONDING = " + smartBondingDisable
				+ jobRestriction
				+ ", APPCASTDISABLE = " + appCastDisable);

		if (ThermalManager.getInstance() != null) {
			ThermalManager.logSetting(">>> [LIMIT_INTENT] OTG_FLASH = " + otgFlashDisable
					+ ", CAMERA = " + cameraStartDisable
					+ ", DUAL_CAMERA = " + dualCameraDisable
					+ ", CAMERA_AR = " + cameraArState
					+ ", CAMERA_OVERHEAT_LEVEL = " + cameraOverheatLevel
					+ ", SMARTBONDING = " + smartBondingDisable
					+ ", JOBRESTRICTION = " + jobRestriction
					+ ", APPCASTDISABLE = " + appCastDisable);
		}
		siopIntent.putExtra("camera_ar_disable", cameraArDisable);
		siopIntent.putExtra("camera_ar_lite", cameraArLite);
		siopIntent.putExtra("camera_ar_warning", cameraArWarning);
		siopIntent.putExtra("camera_recording_overheat_level", cameraOverheatLevel);
		siopIntent.putExtra("camera_start_disable", cameraStartDisable);
		siopIntent.putExtra("dual_camera_disable", dualCameraDisable);
		siopIntent.putExtra("otg_flash_led_disable", otgFlashDisable);
		siopIntent.putExtra("smart_bonding_disable", smartBondingDisable);
		siopIntent.putExtra("job_restriction", jobRestriction);
		siopIntent.putExtra("app_cast_disable", appCastDisable);
		// The send runs on siopHandler. setHandler and setContext must be called before the first
		// broadcast.
		siopHandler.post(() -> sendStickyBroadcast());
	}

  /**
   * send Sticky Broadcast later by Handler thread
   */
	private static void sendStickyBroadcast() {
	    appContext.sendStickyBroadcastAsUser(siopIntent, UserHandle.ALL);
	}

  /**
   * Requests a SIOP broadcast with the current state.
   */
	static void requestBroadcast() {
		broadcastSiopChanged();
	}

  /**
   * set app cast disable
   *
   * @param siop the new flag value
   */
	static void setAppCastDisable(boolean siop) {
		applyAppCastDisable(siop);
	}

  /**
   * set camera ar level
   *
   * @param level The level we want to apply.
   */
	static void setCameraArLevel(int level) {
		applyCameraArLevel(level);
	}
	
  /**
   * set camera overheat level
   *
   * @param level The level we want to apply.
   */
	static void setCameraOverheatLevel(int level) {
		applyCameraOverheatLevel(level);
	}
	
  /**
   * set camera start disable
   *
   * @param siop the new flag value
   */
	static void setCameraStartDisable(boolean siop) {
		applyCameraStartDisable(siop);
	}
	
  /**
   * set dual camera disable
   *
   * @param siop the new flag value
   */
	static void setDualCameraDisable(boolean siop) {
		applyDualCameraDisable(siop);
	}
	
  /**
   * Function that set job restriction.
   *
   * @param siop the new flag value
   */
	static void setJobRestriction(boolean siop) {
		applyJobRestriction(siop);
	}

  /**
   * set otg flash disable
   *
   * @param siop the new flag value
   */
	static void setOtgFlashDisable(boolean siop) {
		applyOtgFlashDisable(siop);
	}
  
   /**
   * set smart bonding disable
   *
   * @param siop the new flag value
   */
	static void setSmartBondingDisable(boolean siop) {
		applySmartBondingDisable(siop);
	}

  /**
   * Function that apply app cast disable.
   *
   * @param siop the new flag value
   */
	private static void applyAppCastDisable(boolean siop) {
		appCastDisable = siop;
	}
	
  /**
   * Set the level of camera ar disable.
   *
   * @param level The level we want to apply.
   */
	private static void applyCameraArLevel(int level) {
		// All three AR flags are reset first. Level 1 sets lite; 2 sets lite and warning; 3 sets
		// all three; any other level leaves them off with the state "FALSE".
		cameraArLite = false;
		cameraArWarning = false;
		cameraArDisable = false;
	    switch(level)
	    {
		    case 1:
			    cameraArState = "LITE";
				cameraArLite = true;
			    break;
		    case 2:
			    cameraArState = "WARNING";
				cameraArLite = true;
				cameraArWarning = true;
			    break;
		    case 3:
			    cameraArState = "DISABLE";
				cameraArLite = true;
				cameraArWarning = true;
				cameraArDisable = true;
			    break;
		    default:
			    cameraArState = "FALSE";
				break;
	    }
	}

  /**
   * Set camera overheat level
   * 
   * @param level The level we want to apply.
   */
	private static void applyCameraOverheatLevel(int level) {
	    cameraOverheatLevel = level;
	}

  /**
   * Function that apply camera start disable (for preventing overheat).
   * @param siop the new flag value
   */
	private static void applyCameraStartDisable(boolean siop) {
		cameraStartDisable = siop;
	}

  /**
   * Prepare broadcasting SIOP Intent
   * 
   * @param context
   */
	public static void setContext(Context context) {
		appContext = context;
	}

  /**
   * Set dual camera disable
   * @param siop
   */
	private static void applyDualCameraDisable(boolean siop) {
		dualCameraDisable = siop;
	}

  /**
   * Prepare broadcasting SIOP Intent
   * 
   * @param handler
   */
	public static void setHandler(Handler handler) {
		siopHandler = handler;
	}

  /**
   * Set Job restriction
   * 
   * @param siop
   */
	private static void applyJobRestriction(boolean siop) {
		jobRestriction = siop;
		siopChanged = true;
	}

  /**
   * Set otg flash disable
   * @param siop
   */
	private static void applyOtgFlashDisable(boolean siop) {
		otgFlashDisable = siop;
		siopChanged = true;
	}

  /**
   * Set smart bonding disable
   * @param siop
   */
	private static void applySmartBondingDisable(boolean siop) {
		smartBondingDisable = siop;
	}

  /**
   * Enables SIOP broadcasting and sends the current state.
   */
	public static void enableBroadcast() {
		// Set before the call so this first call broadcasts even when no flag changed.
		pendingBroadcast = true;
		broadcastSiopChanged();
	}

}

/*
 * Maps each policy broadcast to its MessageType, opens that policy's file through ScpmClient and
 * publishes it as a WelnoVioDescriptor event. start2() must run first: it creates the client and
 * registers it for a token, and only then subscribes to the broadcasts in createFilter(). A
 * clear-data broadcast schedules a new registration one minute later.
 */
package welnovio;

import app.power.EventRegistry;
import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sec.android.rensarix.common.intent.scpmV2.ScpmApiContract;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

import polling.BroadcastEventGenerator;

/**
 * Turns policy broadcasts into WelnoVioDescriptor events. On boot it publishes every available
 * policy at once.
 */
public class ScpmFeature extends BroadcastEventGenerator {
	private static String TAG = "f";
	private Context context;
	private Handler handler;
	/**
	 * Holds the type chosen by the last handled broadcast; a broadcast with no action leaves it in
	 * place, so createEvent reads that same policy again.
	 */
	private ScpmApiContract.MessageType currentType = ScpmApiContract.MessageType.NONE;
	private ScpmClient scpmClient;
	
	private void initialize(Context context) {
		this.context = context;
		// Delayed re-registration runs on the main looper.
		this.handler = new Handler(this.context.getApplicationContext().getMainLooper());
		this.scpmClient = new ScpmClient(this.context);
		// Registration is tried only when the provider resolves. A failed attempt is logged and
		// leaves the client without a token, so policy reads return null until a later register()
		// succeeds.
		if (this.scpmClient.isProviderAvailable() && !this.scpmClient.register())
			RensarixLog.logDebugTagged(TAG, "SCPM V2 Register fail");
	}
	
	private void reregister() {
		if (this.scpmClient != null)
			this.scpmClient.register();
	}
	
	@Override
	public String resetForceLog() {
		return ScpmFeature.class.getName();
	}
	
	@Override
	public void start2(Context context) {
		super.start2(context);
		initialize(context);
		// Registered after initialize(), so the handler and client already exist when a broadcast
		// is handled.
		EventRegistry.getInstance(context).registerReceiver(getReceiver(), createFilter());
	}
	
	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.android.scpm.policy.UPDATE.SystemThermal_PackagePolicy");
		filter.addAction("com.samsung.android.scpm.policy.UPDATE.SystemPower_AnomalyConfig");
		filter.addAction("com.samsung.android.scpm.policy.UPDATE.SystemPerformance_Feature");
		filter.addAction("com.samsung.android.scpm.policy.UPDATE.SystemThermal_HeavyUserConfig");
		filter.addAction("com.samsung.android.scpm.policy.CLEAR_DATA");
		filter.addAction("android.intent.action.BOOT_COMPLETED_RENSARIX");
		return filter;
	}
	
	public void dispatchAllPolicies() {
		// Each type is read and published on its own, with setLastEvent and hasStateChanged called
		// once per readable policy; a type whose file cannot be opened yields no event.
		for (ScpmApiContract.MessageType messageType : ScpmApiContract.MessageType.values()) {
			FileDescriptor fileDescriptor = null;
			try {
				if (this.scpmClient != null)
					fileDescriptor = this.scpmClient.getPolicyFileDescriptor(WelnoVioConstants.getPolicyKey(messageType));
			} catch (FileNotFoundException fileNotFoundException) {
				fileNotFoundException.printStackTrace();
			}
			if (fileDescriptor != null) {
				WelnoVioDescriptor welnoVioDescriptor = new WelnoVioDescriptor(fileDescriptor, messageType);
				setLastEvent(welnoVioDescriptor);
				hasStateChanged();
			}
		}
	}
	
	FileDescriptor getFileDescriptorFor(ScpmApiContract.MessageType messageType) {
		FileDescriptor fileDescriptor = null;
		// NONE has no policy key, so it is rejected before the client is asked.
		if (messageType == null || messageType == ScpmApiContract.MessageType.NONE)
			return null;
		try {
			if (this.scpmClient != null)
				fileDescriptor = this.scpmClient.getPolicyFileDescriptor(WelnoVioConstants.getPolicyKey(messageType));
		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			fileDescriptor = null;
		}
		if (fileDescriptor == null) {
			RensarixLog.logInfoTagged(TAG, "fileDescriptor is null");
			return null;
		}
		return fileDescriptor;
	}
	
	@Override
	public WelnoVioDescriptor createEvent(Context context, Intent intent) {
		byte actionIndex;
		String action = intent.getAction();
		if (action != null) {
			RensarixLog.logDebugTagged(TAG, action);
			// The first switch maps the action to an index and the second maps the index to a
			// type; a PerformanceFeature update gives 3, then PERFORMANCE_FEATURE.
			switch (action) {
			case "com.samsung.android.scpm.policy.UPDATE.SystemThermal_PackagePolicy": {
				actionIndex = 1;
				break;
			}
			case "com.samsung.android.scpm.policy.UPDATE.SystemPerformance_Feature": {
				actionIndex = 3;
				break;
			}
			case "com.samsung.android.scpm.policy.UPDATE.SystemPower_AnomalyConfig": {
				actionIndex = 2;
				break;
			}
			case "com.samsung.android.scpm.policy.UPDATE.SystemThermal_HeavyUserConfig": {
				actionIndex = 4;
				break;
			}
			case "com.samsung.android.scpm.policy.CLEAR_DATA": {
				actionIndex = 5;
				break;
			}
			case "android.intent.action.BOOT_COMPLETED_RENSARIX": {
				actionIndex = 6;
				break;
			}
			default: {
				actionIndex = 0;
				break;
			}
			}
			switch (actionIndex) {
			case 1:
				this.currentType = ScpmApiContract.MessageType.THERMAL_PACKAGE_POLICY;
				break;
			case 2:
				this.currentType = ScpmApiContract.MessageType.POWER_ANOMALY_CONFIG;
				break;
			case 3:
				this.currentType = ScpmApiContract.MessageType.PERFORMANCE_FEATURE;
				break;
			case 4:
				this.currentType = ScpmApiContract.MessageType.THERMAL_HEAVYUSER_CONFIG;
				break;
			case 5:
				// policy data was cleared: register again after one minute
				this.handler.postDelayed(this::reregister, 60000L);
				return null;
			case 6:
				dispatchAllPolicies();
				return null;
			// An unrecognised action resets the type to NONE and produces no event.
			default:
				this.currentType = ScpmApiContract.MessageType.NONE;
				return null;
			}
		}
		// Reached only for the four update actions or a null action; an unreadable file yields
		// null and no event.
		FileDescriptor fileDescriptor = getFileDescriptorFor(this.currentType);
		if (fileDescriptor == null) {
			RensarixLog.logDebugTagged(TAG, "fileDescriptor is null");
			return null;
		}
		return new WelnoVioDescriptor(fileDescriptor, this.currentType);
	}
}

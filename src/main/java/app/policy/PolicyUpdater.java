/*
 * Turns policy-update broadcasts into PolicyMessage events by reading policy rows from the policy
 * content provider. createEvent maps each update action to a ScpmUtil.MessageType and calls
 * loadPolicy. loadPolicy calls queryPolicyDb, which builds newline-separated text of matching
 * policy names, versions and a JSON object of the rows; loadPolicy then records the version in
 * PolicyUtil.lastUpdateTimes and keeps the JSON line. The boot action instead runs
 * refreshAllPolicies, which loads every type and publishes each result through setLastEvent.
 * createEvent must run before queryPolicyDb, because it sets context and clientExists.
 */
package app.policy;

import app.power.EventRegistry;
import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.sec.android.rensarix.common.intent.scpm.ScpmUtil;

import polling.BroadcastEventGenerator;

import org.json.JSONObject;

public class PolicyUpdater extends	BroadcastEventGenerator {

	static String TAG = "d";
	/**
	 * Recomputed on each createEvent by resolving the provider authority; queryPolicyDb returns
	 * null while this is false.
	 */
	boolean clientExists = false;
	private Context context;

	/**
	 * Kept across calls: when an intent has no action, createEvent reuses the type from the
	 * previous broadcast.
	 */
	private ScpmUtil.MessageType messageType = ScpmUtil.MessageType.NONE;
	/**
	 * Holds the last text queryPolicyDb returned; it is only written, inside queryPolicyDb.
	 */
	private String lastData;

	@Override
	public String resetForceLog() {
		return PolicyUpdater.class.getName();
	}

	public PolicyUpdater(){}


	@Override
	public void start2(Context context) {
		super.start2(context);
		// Registers the inherited receiver for the actions listed in createFilter.
		EventRegistry.getInstance(context).registerReceiver(getReceiver(), createFilter());

	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("sec.app.policy.UPDATE.SystemThermal_PackagePolicy");
		filter.addAction("sec.app.policy.UPDATE.SystemPower_AnomalyConfig");
		filter.addAction("sec.app.policy.UPDATE.SystemPerformance_Feature");
		filter.addAction("sec.app.policy.UPDATE.SystemThermal_HeavyUserConfig");
		filter.addAction("android.intent.action.BOOT_COMPLETED_RENSARIX");
		return filter;
	}

	@Override
	public PolicyMessage createEvent(Context context, Intent intent){
		this.context = context;
		PackageManager packageManger = context.getPackageManager();
		ProviderInfo providerInfo;
		// Resolved on every event, so a provider that is installed or removed later is noticed at
		// the next broadcast.
		providerInfo = packageManger.resolveContentProvider("com.samsung.android.sm.policy", 0);
		if (providerInfo != null){
			clientExists = true;
		} else { //exist none
			clientExists = false;
		}

		String action = intent.getAction();
		if (action != null) {
			RensarixLog.logDebugTagged(TAG, action);
			switch (action) {
				case "sec.app.policy.UPDATE.SystemThermal_PackagePolicy":
					messageType = ScpmUtil.MessageType.THERMAL_PACKAGE_POLICY;
					break;
				case "sec.app.policy.UPDATE.SystemPower_AnomalyConfig":
					messageType = ScpmUtil.MessageType.POWER_ANOMALY_CONFIG;
					break;
				case "sec.app.policy.UPDATE.SystemPerformance_Feature":
					messageType = ScpmUtil.MessageType.PERFORMANCE_FEATURE;
					break;
				case "sec.app.policy.UPDATE.SystemThermal_HeavyUserConfig":
					messageType = ScpmUtil.MessageType.THERMAL_HEAVYUSER_CONFIG;
					break;
				// Boot reloads and publishes all types itself, so no single event is returned
				// here.
				case "android.intent.action.BOOT_COMPLETED_RENSARIX":
					refreshAllPolicies();
					return null;
				default:
					messageType = ScpmUtil.MessageType.NONE;
					return null;
			}
		}

		// loadPolicy both returns the JSON line and fills lastUpdateTimes for this type, which is
		// why the array is read only after this call.
		String dataStr = loadPolicy(messageType);
		if (dataStr != null) {
			RensarixLog.logDebugTagged(TAG, dataStr);
			return new PolicyMessage(dataStr, messageType, PolicyUtil.lastUpdateTimes[messageType.ordinal()]);
		} else {
			RensarixLog.logDebugTagged(TAG, "dbData is null");
			return null;
		}
	}

	public String queryPolicyDb(ScpmUtil.MessageType aMessageType){
		if(clientExists == false){
			RensarixLog.logInfoTagged(TAG, "SCPM client does not exist");
			return null;
		}

		// Only the first three column names are read below.
		String[] unitPolicyCategory = {"item", "category", "data1", "data2", "data3", "data4", "data5"};
		JSONObject object = new JSONObject();

		Cursor mainCursor = null;
		Cursor subCursor = null;
		Uri uri;
		String dbData = null;
		StringBuffer policyNames = null;
		Uri param = Uri.parse("content://com.samsung.android.sm.policy/policy_item/policy_list");

		try {
			if (param == null) {
				return null;
			}
			mainCursor = context.getContentResolver().query(param, null, null,null, null);

			if (mainCursor != null) {
				policyNames = new StringBuffer();
				// Keeps only rows whose name contains this type's policy name; each match adds two
				// '!'-terminated fields that later become separate lines.
				while (mainCursor.moveToNext()) {
					String policyName = mainCursor.getString(mainCursor.getColumnIndex("policyName"));
					String policyVersion = mainCursor.getString(mainCursor.getColumnIndex("policyVersion"));
					if(!(policyName == null || !(policyName.contains(PolicyUtil.policyNameOf(aMessageType))))) {
						policyNames.append("policyName=" + policyName + "!");
						policyNames.append("policyVersion=" + policyVersion + "!");
					}
				}
			} else {
				RensarixLog.logInfoTagged(TAG, "policyCategory is null");
				return null;
			}

			String uriStr = "content://com.samsung.android.sm.policy/policy_item/";
			switch (aMessageType) {
				case THERMAL_PACKAGE_POLICY:
					uriStr += "SystemThermal_PackagePolicy";
					break;
				case POWER_ANOMALY_CONFIG:
					uriStr += "SystemPower_AnomalyConfig";
					break;
				case PERFORMANCE_FEATURE:
					uriStr += "SystemPerformance_Feature";
					break;
				case THERMAL_HEAVYUSER_CONFIG:
					uriStr += "SystemThermal_HeavyUserConfig";
				default:
					break;
			}

			uri = Uri.parse(uriStr);
			subCursor = context.getContentResolver().query(uri, null, null, null, null);

			if (subCursor == null) {
				RensarixLog.logInfoTagged(TAG, "cursorData is null");
				return null;
			}

			// Rows without a category become plain values and the others are grouped per item. For
			// example, rows (a, null, 1), (b, x, 2) and (b, y, 3) give
			// {"a":"1","b":{"x":"2","y":"3"}}. A later plain row for the same item overwrites the
			// earlier value.
			while(subCursor.moveToNext()) {
				String item  = subCursor.getString(subCursor.getColumnIndex(unitPolicyCategory[0]));
				String category  = subCursor.getString(subCursor.getColumnIndex(unitPolicyCategory[1]));
				String data1  = subCursor.getString(subCursor.getColumnIndex(unitPolicyCategory[2]));

				if (category == null || "null".equals(category)) {
					object.put(item, data1);
				} else {
					if (object.has(item)) {
						object.getJSONObject(item).put(category, data1);
					} else {
						JSONObject category_object = new JSONObject();
						category_object.put(category, data1);
						object.put(item, category_object);
					}
				}

			}

			RensarixLog.logDebugTagged(TAG, "object=" + object.toString());
			// The JSON text is appended last, so it becomes the final line of the result.
			policyNames.append(object.toString());
			policyNames.append("!");

		} catch (Exception e) {
			// whatever was collected before the failure is still returned below
			e.printStackTrace();
			RensarixLog.logInfoTagged(TAG, "no data");
		} finally {
			// Both cursors are closed on every path, including the early returns inside the try
			// block.
			if (subCursor != null) {
				subCursor.close();
			}
			if (mainCursor != null) {
				mainCursor.close();
			}
		}

		// The '!' separators become newlines. For example, policyName=X!policyVersion=7!{...}!
		// becomes three lines, each ending in a newline.
		if (policyNames != null) {
			dbData = policyNames.toString();
			dbData = dbData.replace("!", "\n");
			lastData = dbData;
			return dbData;
		}
		return null;
	}

	public void refreshAllPolicies() {
		// Each type is loaded in turn, and loadPolicy skips NONE. Every non-null result replaces
		// the last event and is followed by hasStateChanged, so listeners get one notification per
		// loaded type.
		for (ScpmUtil.MessageType aMessageType : ScpmUtil.MessageType.values()) {
			String dataStr = loadPolicy(aMessageType);
			if (dataStr != null) {

				RensarixLog.logDebugTagged(TAG, dataStr);
				setLastEvent(new PolicyMessage(dataStr, aMessageType,
						PolicyUtil.lastUpdateTimes[aMessageType.ordinal()]));
				hasStateChanged();
			}
		}
	}

	String loadPolicy(ScpmUtil.MessageType messageType) {

		String dbData = null;

		// NONE and null have no provider path, so no query is made.
		if (messageType == null || messageType == ScpmUtil.MessageType.NONE) {
			return null;
		}

		RensarixLog.logInfoTagged(TAG, "start on ScpmUpdate");
		dbData = queryPolicyDb(messageType);
		RensarixLog.logDebugTagged(TAG, "dbData = " + dbData);

		if (dbData == null) {
			RensarixLog.logInfoTagged(TAG, "DB is null");
			return null;
		} else {
			// Example: the lines policyName=SystemThermal_PackagePolicy, policyVersion=7 and the
			// JSON text set lastUpdateTimes[ordinal] to 7 and return the JSON. When several
			// versions match, the last one wins, and the last other line becomes the result. A
			// non-numeric version makes parseLong throw out of loadPolicy.
			String lines[] = dbData.split("\n");
			for (String aLine : lines) {
				if (aLine.contains("policyName")) {

				} else if (aLine.contains("policyVersion")) {
					PolicyUtil.lastUpdateTimes[messageType.ordinal()] = Long
							.parseLong(PolicyUtil.valueAfterEquals(aLine));
				} else {
					dbData = aLine;
				}
			}
		}
		return dbData;
	}
}

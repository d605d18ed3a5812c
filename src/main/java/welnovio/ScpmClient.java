/*
 * Talks to a policy content provider. register() obtains the token that getPolicyFileDescriptor()
 * needs, and each policy file is then opened read-only through a URI built from that token and a
 * policy key. isProviderAvailable() lets a caller check that the provider is installed before
 * registering, and failures are logged with the provider's result code and message.
 */
package welnovio;

import app.power.RensarixLog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

public class ScpmClient {
	private static final String TAG = "c";
	/**
	 * Static, so the version read by the latest constructor is shared by all instances and sent by
	 * register().
	 */
	private static String rensarixVersion = "";
	private final ContentResolver contentResolver;
	private final Context context;
	/**
	 * Null until register() gets a token back; each later register() call replaces it, possibly
	 * with null.
	 */
	private String token;
	
	public ScpmClient(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			rensarixVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			nameNotFoundException.printStackTrace();
		}
	}
	
	private Bundle callProvider(Uri uri, String method, Bundle extras) {
		// The package string goes to ContentResolver.call as its string argument, and a null
		// return means the call gave no result.
		return this.contentResolver.call(uri, method, "com.sec.android.sdhms", extras);
	}
	
	FileDescriptor getPolicyFileDescriptor(String policyKey) throws FileNotFoundException {
		FileDescriptor fileDescriptor = null;
		// Without a token no policy can be addressed, so null is returned before any provider
		// access.
		if (this.token == null)
			return null;
		Uri uri = Uri.parse("content://com.samsung.android.scpm.policy/" + this.token + "/" + policyKey);
		ParcelFileDescriptor parcelFileDescriptor = this.contentResolver.openFileDescriptor(uri, "r");
		if (parcelFileDescriptor == null) {
			// ask the provider why the policy file could not be opened
			Bundle bundle = new Bundle();
			bundle.putString("token", this.token);
			bundle = callProvider(uri, "getLastError", bundle);
			if (bundle != null) {
				// -1 in the log line marks a missing code.
				int code = bundle.getInt("rcode", -1);
				String msg = bundle.getString("rmsg");
				RensarixLog.logDebugTagged(TAG, "code=" + code + ", msg=" + msg);
			}
		} else {
			fileDescriptor = parcelFileDescriptor.getFileDescriptor();
		}
		return fileDescriptor;
	}
	
	boolean isProviderAvailable() {
		PackageManager packageManager = this.context.getPackageManager();
		ProviderInfo providerInfo = packageManager.resolveContentProvider("com.samsung.android.scpm.policy", 0);
		return (providerInfo != null);
	}
	
	boolean register() {
		boolean registered = false;
		Bundle bundle = new Bundle();
		bundle.putString("packageName", "com.sec.android.sdhms");
		bundle.putString("appId", "YOUR_SCPM_APP_ID");
		bundle.putString("version", rensarixVersion);
		bundle.putString("receiverPackageName", "com.sec.android.sdhms");
		Bundle response = callProvider(WelnoVioConstants.POLICY_URI, "register", bundle);
		if (response == null)
			return false;
		this.token = response.getString("token");
		// Missing fields log as 2 and -1; only the token decides the return value.
		int result = response.getInt("result", 2);
		int code = response.getInt("rcode", -1);
		String msg = response.getString("rmsg");
		RensarixLog.logDebugTagged(TAG, "Register, result=" + result + ", code=" + code + ", msg=" + msg);
		if (this.token != null)
			registered = true;
		return registered;
	}
}

/*
 * Loads a persisted disable flag and a package set, then swaps both whenever a policy JSON arrives
 * through AidPolicyListener, which the constructor registers with MonitorManager. The flag and set
 * live in SharedPreferences, so they survive restarts, and reads of them share the same lock as
 * policy updates. Callers ask isDisabled and isAllowed; isAllowed returns false only for packages
 * in the current set.
 */
package perf.policy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;

public class AidFeatureControl {

   private static final String TAG;
   private final Object lock = new Object();
   private volatile boolean disabled = false;
   private static Context appContext;
   private final String prefsName = "AidFeatureControl";
   private final String keyAidDisable = "aid_disable";
   private final String keyPackageList = "package_list";
   /**
    * Starts with the stored list plus two fixed package names; a later policy package_list
    * replaces the whole set, fixed names included.
    */
   private volatile HashSet packageSet = new HashSet();
   private SharedPreferences prefs;

   static {
      TAG = "b";
   }

   public AidFeatureControl(Context context) {
      appContext = context;
      this.prefs = appContext.getSharedPreferences("AidFeatureControl", 0);
      this.disabled = this.prefs.getBoolean("aid_disable", false);
      String storedList = this.prefs.getString("package_list", "");
      String[] packages = storedList.split(";");
      // Needed because "".split(";") returns one empty element, which would otherwise add "" to
      // the set when nothing was stored.
      if(!storedList.equals("")) {
         for(int index = 0; index < packages.length; ++index) {
            this.packageSet.add(packages[index].trim());
         }
      }

      this.packageSet.add("com.sec.android.gallery3d");
      this.packageSet.add("com.picsart.studio");
      MonitorManager.getInstance(appContext).processEvent(new AidPolicyListener(this));
   }

   static void updatePolicy(AidFeatureControl control, String policy) {
      control.parsePolicy(policy);
   }

   private void clearPackages() {
      if(!this.packageSet.isEmpty()) {
         this.packageSet.clear();
      }

   }

   /**
    * Runs under the lock so a reader never sees a half-replaced set. Turning the flag on also
    * empties the set, so isAllowed then returns true for every package. Each key present is
    * written to preferences with commit before the in-memory set is rebuilt; a malformed payload
    * is only printed and leaves the state unchanged.
    */
   private void parsePolicy(String policy) {
      if(policy != null) {
         try {
            JSONObject json = new JSONObject(policy);
            synchronized(this.lock) {
               if(json.has("aid_disable")) {
                  if(json.getBoolean("aid_disable")) {
                     this.clearPackages();
                     this.disabled = true;
                  } else {
                     this.disabled = false;
                  }

                  SharedPreferences.Editor editor = this.prefs.edit();
                  editor.putBoolean("aid_disable", this.disabled);
                  editor.commit();
               }

               if(json.has("package_list")) {
                  RensarixLog.logInfoTagged(TAG, "updateWelnoVio AidFeatureControl Package list  " + json.getString("package_list"));
                  SharedPreferences.Editor listEditor = this.prefs.edit();
                  listEditor.putString("package_list", json.getString("package_list"));
                  listEditor.commit();
                  // Entries are trimmed but not filtered, so "a; b;" gives {"a", "b"} while an
                  // empty value gives {""}.
                  String[] packages = json.getString("package_list").split(";");
                  this.clearPackages();
                  for(int index = 0; index < packages.length; ++index) {
                     this.packageSet.add(packages[index].trim());
                  }
               }

            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

      }
   }

   public boolean isDisabled() {
      synchronized(this.lock) {
         return this.disabled;
      }
   }

   // Returns false when the package is on the excluded list.
   public boolean isAllowed(String packageName) {
      synchronized(this.lock) {
         // Linear scan with equals; a null packageName matches nothing and so is allowed.
         Iterator iterator = this.packageSet.iterator();

         Object entry;
         do {
            if(!iterator.hasNext()) {
               return true;
            }

            entry = iterator.next();
         } while(!entry.equals(packageName));

         return false;
      }
   }
}

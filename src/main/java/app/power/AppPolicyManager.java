/*
 * Sorts packages into groups for power and performance policy. Three shared tables in filterLists
 * hold browser (index 0), system app (index 1) and torrent (index 2) package names; initialize()
 * fills them, and the static refresh helpers rescan one package at a time. Most other category
 * checks ask ScenarioManager for a named set. A second shared map holds per-game PerformanceLevel
 * profiles from the game manager service, and the static getters read it with neutral defaults.
 * The constructor creates the three tables and registers three listeners with MonitorManager, so
 * the table lookups need an instance first; initialize() then fills the tables and registers a
 * fourth listener.
 */
package app.power;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserManager;
import android.util.ArraySet;

import app.monitor3.MonitorManager;

import com.samsung.android.game.IGameManagerService;
import com.samsung.android.game.PkgData;
import com.samsung.android.game.SemGameManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import platform.FrameworkExtras;

public class AppPolicyManager {
   /**
    * A list of Hashtables read by position, not by key. Index 0 holds browsers, 1 system apps and
    * 2 torrent clients. Each table maps a package name to itself, so containsKey and contains give
    * the same answer.
    */
   private static final ArrayList filterLists = new ArrayList();
   private static Hashtable browserCache = new Hashtable();
   private static SemGameManager gameManager = null;
   /**
    * Set true once the service reports itself available. It is cleared when the binder or activity
    * manager is missing or a profile query throws, and isGameProfiled then retries the load.
    */
   private static boolean gameListLoaded = false;
   /**
    * Maps a package name to its PerformanceLevel. Entries are only added or overwritten here,
    * never removed.
    */
   private static ConcurrentHashMap gameProfiles = new ConcurrentHashMap();
   private static AppPolicyManager instance = null;
   PackageRemovedListener screenListener = null;
   ScreenOffListener userListener = null;
   ProfileSyncListener launchListener = null;
   /**
    * The constructor registers three of these listeners; userListener, a ScreenOffListener, is
    * registered only by initialize().
    */
   PackageEventListener packageReceiver = null;
   private Context context;

   static {
      String[] packages = new String[]{"com.android.email", "com.google.android.gm"};
      String[] names = packages;
      int length = packages.length;

      for(int index = 0; index < length; ++index) {
         String name = names[index];
         browserCache.put(name, name);
      }

   }

   /**
    * The tables are appended here, so until a first instance exists, the filterLists.get(0..2)
    * calls in the static lookups throw IndexOutOfBoundsException.
    */
   public AppPolicyManager(Context context) {
      this.context = context;

      // Creates the browser, system-app and torrent tables in index order.
      for(int index = 0; index < 3; ++index) {
         filterLists.add(new Hashtable());
      }

      loadGameProfiles();
      this.packageReceiver = new PackageEventListener(this);
      this.screenListener = new PackageRemovedListener();
      this.launchListener = new ProfileSyncListener(this);
      MonitorManager monitor = MonitorManager.getInstance(context);
      monitor.processEvent(this.packageReceiver);
      monitor.processEvent(this.screenListener);
      monitor.processEvent(this.launchListener);
   }

   public static boolean isVtCall(String packageName) {
      return containsInSet("VTCall", packageName);
   }

   /**
    * Finds activities that handle a browsable VIEW intent for an http: URI and adds each one's
    * package to table 0. A non-null packageName limits the query to that package; null scans all
    * packages. Entries are only ever added here, so a package that stops handling the intent stays
    * listed.
    */
   private void collectBrowserPackages(String packageName) {
      PackageManager packageManager = this.context.getPackageManager();
      Hashtable browsers = (Hashtable)filterLists.get(0);
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.BROWSABLE");
      intent.setData(Uri.parse("http:"));
      if (packageName != null) {
         intent.setPackage(packageName);
      }

      List infos = packageManager.queryIntentActivities(intent, 512);

      Iterator iterator;
      for(iterator = infos.iterator(); iterator.hasNext(); ) {
         ResolveInfo info = (ResolveInfo)iterator.next();
         if (!browsers.containsKey(info.activityInfo.packageName)) {
            String name = info.activityInfo.packageName;
            browsers.put(name, name);
         }
      }

      // The removal runs after the scan, so the setup wizard is dropped even when it resolved the
      // intent.
      ArrayList excluded = new ArrayList();
      excluded.add("com.sec.android.app.SecSetupWizard");
      iterator = excluded.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         if (browsers.contains(name)) {
            browsers.remove(name);
         }
      }

   }

   /**
    * Adds each package whose flags mark it as a system app to systemApps. It skips names already
    * present and names in the browser table, and ignores a null list. Browsers are only excluded
    * if collectBrowserPackages ran first, which initialize() ensures.
    */
   private void addSystemPackages(List packages, Hashtable systemApps) {
      if (packages != null) {
         Iterator iterator = packages.iterator();

         String packageName;
         while(iterator.hasNext()) {
            PackageInfo info = (PackageInfo)iterator.next();
            if (info.applicationInfo != null) {
               packageName = info.applicationInfo.packageName;
               // flag 1 marks a system application
               if ((info.applicationInfo.flags & 1) != 0 && !systemApps.containsKey(packageName) && !isBrowser(packageName)) {
                  systemApps.put(packageName, packageName);
               }
            }
         }

      }
   }

   /**
    * Same scan as collectBrowserPackages but into table 2, limited to packageName when it is
    * non-null. There is no exclusion pass here.
    */
   private void collectTorrentPackages(String packageName) {
      PackageManager packageManager = this.context.getPackageManager();
      Hashtable torrents = (Hashtable)filterLists.get(2);
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addCategory("android.intent.category.BROWSABLE");
      intent.setData(Uri.parse("http://*/.*\\.torrent"));
      intent.setData(Uri.parse("magnet://"));
      if (packageName != null) {
         intent.setPackage(packageName);
      }

      List infos = packageManager.queryIntentActivities(intent, 512);

      Iterator iterator;
      for(iterator = infos.iterator(); iterator.hasNext(); ) {
         ResolveInfo info = (ResolveInfo)iterator.next();
         if (!torrents.containsKey(info.activityInfo.packageName)) {
            String name = info.activityInfo.packageName;
            torrents.put(name, name);
         }
      }

   }

   /**
    * Static entry point for callers in this package to rescan one package, or every package when
    * given null.
    */
   static void refreshBrowsers(AppPolicyManager manager, String packageName) {
      manager.collectBrowserPackages(packageName);
   }

   static void refreshTorrents(AppPolicyManager manager, String packageName) {
      manager.collectTorrentPackages(packageName);
   }

   /**
    * Returns the live shared map rather than a copy, so a caller's writes change every later
    * lookup.
    */
   static ConcurrentHashMap getProfiles() {
      return gameProfiles;
   }

   static ArrayList getFilterLists() {
      return filterLists;
   }

   /**
    * Returns 1.0 when the package has no profile, a factor that leaves a value unchanged.
    */
   public static float getScalingFactor(String packageName) {
      PerformanceLevel level = (PerformanceLevel)gameProfiles.get(packageName);
      return level != null ? level.dss : 1.0F;
   }

   /**
    * In these profile getters, 0 means the package has no profile. Unlike isGameProfiled, they
    * never trigger a reload.
    */
   public static int getCpuLevel(String packageName) {
      PerformanceLevel level = (PerformanceLevel)gameProfiles.get(packageName);
      return level != null ? level.cpuLevel : 0;
   }

   public static int getGpuLevel(String packageName) {
      PerformanceLevel level = (PerformanceLevel)gameProfiles.get(packageName);
      return level != null ? level.gpuLevel : 0;
   }

   public static int getShiftTemperature(String packageName) {
      PerformanceLevel level = (PerformanceLevel)gameProfiles.get(packageName);
      return level != null ? level.shift : 0;
   }

   /**
    * The context is used only on the first call; later calls return the existing instance.
    */
   public static AppPolicyManager getInstance(Context context) {
      if (instance == null) {
         instance = new AppPolicyManager(context);
      }

      return instance;
   }

   /**
    * Fills gameProfiles from the game manager service. For each listed game it fetches package
    * data over the binder, pairs it with the framework scaling factor, and stores a
    * PerformanceLevel. gameListLoaded becomes true as soon as the service is available, so a null
    * or empty game list leaves it true. It is cleared on a missing binder or activity manager, or
    * on a RemoteException. One failing package does not stop the loop, and profiles stored earlier
    * stay in the map.
    */
   static void loadGameProfiles() {
      if (gameManager == null) {
         gameManager = new SemGameManager();
      }

      if (gameManager != null) {
         try {
            // An IllegalStateException is printed and swallowed. If it is thrown after the flag is
            // set, the flag stays true and isGameProfiled does not retry.
            if (SemGameManager.isAvailable()) {
               gameListLoaded = true;
               List gameList = gameManager.getGameList();
               if (gameList != null && gameList.size() > 0) {
                  IActivityManager activityManager = ActivityManager.getService();
                  IBinder binder = SemGameManager.getGMSBinder();
                  IGameManagerService gameService = null;
                  if (binder != null) {
                     gameService = IGameManagerService.Stub.asInterface(binder);
                  }

                  if (gameService != null && activityManager != null) {
                     Iterator iterator = gameList.iterator();

                     while(iterator.hasNext()) {
                        String packageName = (String)iterator.next();
                        if (packageName != null) {
                           try {
                              PkgData pkgData = gameService.getGamePkgDataIncServer(packageName);
                              if (pkgData != null) {
                                 float scalingFactor = FrameworkExtras.getScalingFactor(activityManager, packageName);
                                 int cpuLevel = pkgData.getCpuLevel();
                                 int gpuLevel = pkgData.getGpuLevel();
                                 int shiftTemperature = pkgData.getShiftTemperature();
                                 int cpuMinPercent = pkgData.getCpuMinPercent();
                                 int gpuMinPercent = pkgData.getGpuMinPercent();
                                 String governorSetting = pkgData.getGovernorSetting();
                                 // cpuMinPercent and gpuMinPercent are stored in the profile, but
                                 // the static getters expose only dss, cpu, gpu and shift.
                                 PerformanceLevel profile = new PerformanceLevel(packageName, scalingFactor, cpuLevel, gpuLevel, shiftTemperature, cpuMinPercent, gpuMinPercent);
                                 profile.setPackageName(governorSetting);
                                 gameProfiles.put(packageName, profile);
                              }
                           } catch (RemoteException e) {
                              // The flag is cleared, but the loop still goes on to the next
                              // package.
                              gameListLoaded = false;
                              e.printStackTrace();
                           }
                        }
                     }
                  } else {
                     gameListLoaded = false;
                  }
               }
            }
         } catch (IllegalStateException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * A null package name returns false without a lookup.
    */
   public static boolean isBrowser(String packageName) {
      Hashtable browsers = (Hashtable)filterLists.get(0);
      return browsers != null && packageName != null ? browsers.containsKey(packageName) : false;
   }

   /**
    * Returns a new list copied from the scenario set, or null rather than an empty list when the
    * category is absent.
    */
   public static List getCooldownExceptions() {
      ArraySet packages = ScenarioManager.getInstance().getCategory("except_cooldown");
      return packages != null ? new ArrayList(packages) : null;
   }

   public static boolean isFgsFilterExcepted(String packageName) {
      return containsInSet("except_fgsfilter", packageName);
   }

   public static boolean isLowTputExcepted(String packageName) {
      return containsInSet("except_lowtput", packageName);
   }

   public static boolean isOvtExcepted(String packageName) {
      return containsInSet("except_ovt", packageName);
   }

   public static boolean isSlowdownExcepted(String packageName) {
      return containsInSet("except_slowdown", packageName);
   }

   /**
    * Retries loadGameProfiles while the last load was incomplete, so this call may block on binder
    * queries. For example, if the service was unavailable at construction, the flag is still false
    * and the first call here reloads.
    */
   public static boolean isGameProfiled(String packageName) {
      if (packageName != null && gameProfiles != null) {
         if (!gameListLoaded) {
            loadGameProfiles();
         }

         return gameProfiles.containsKey(packageName);
      } else {
         return false;
      }
   }

   public static boolean isHeavyLoad(String packageName) {
      return containsInSet("HeavyLoad", packageName);
   }

   public static boolean isLiveCam(String packageName) {
      return containsInSet("LiveCam", packageName);
   }

   public static boolean isNavigation(String packageName) {
      return containsInSet("Navigation", packageName);
   }

   /**
    * Reads table 1, which stays empty until collectSystemApps runs from initialize().
    */
   public static boolean isSystemApp(String packageName) {
      Hashtable systemApps = (Hashtable)filterLists.get(1);
      return systemApps != null && packageName != null ? systemApps.containsKey(packageName) : false;
   }

   /**
    * The shared test behind the category predicates. It returns false for a null name, or when
    * ScenarioManager has no set under that category.
    */
   private static boolean containsInSet(String category, String packageName) {
      if (packageName != null) {
         ArraySet packages = ScenarioManager.getInstance().getCategory(category);
         if (packages != null) {
            return packages.contains(packageName);
         }
      }

      return false;
   }

   public static boolean isSns(String packageName) {
      return containsInSet("Sns", packageName);
   }

   public static boolean isStore(String packageName) {
      return containsInSet("Store", packageName);
   }

   public static boolean isVideoStreaming(String packageName) {
      return containsInSet("VideoStreaming", packageName);
   }

   /**
    * Walks every user returned by UserManager and adds the system packages installed for that
    * user, so a system app present in only one user is still listed. A package seen for several
    * users is added once because of the containsKey check.
    */
   void collectSystemApps() {
      Hashtable systemApps = (Hashtable)filterLists.get(1);
      if (systemApps != null) {
         PackageManager packageManager = this.context.getPackageManager();
         UserManager userManager = (UserManager)this.context.getSystemService("user");
         List users = userManager.getUsers();
         Iterator iterator = users.iterator();

         while(iterator.hasNext()) {
            int userId = ((UserInfo)iterator.next()).id;
            List packages = packageManager.getInstalledPackagesAsUser(0, userId);
            this.addSystemPackages(packages, systemApps);
         }

      }
   }

   public void savePolicyEntry(String packageName) {
      ScenarioManager.getInstance().applyPackageState(packageName);
   }

   /**
    * Order matters. Browsers are collected first because addSystemPackages excludes them; then
    * torrents and system apps follow. The ScreenOffListener is registered last, once the tables
    * are filled.
    */
   public void initialize() {
      this.collectBrowserPackages((String)null);
      this.collectTorrentPackages((String)null);
      this.collectSystemApps();
      this.userListener = new ScreenOffListener(this);
      MonitorManager.getInstance(this.context).processEvent(this.userListener);
   }
}

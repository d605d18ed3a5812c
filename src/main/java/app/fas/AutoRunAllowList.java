/*
 * Decides, for each installed package, whether it belongs in a hidden set or an auto-run allow
 * set. One shared instance, created through getInstance, builds both lists once at construction.
 * The hidden list is the common array plus carrier arrays chosen by ChinaPolicyUtils property
 * checks, and the auto-run list is the allowed and sina arrays. shouldHide combines the hidden
 * list, isTestPackage, the system-app flag and a launch-intent check, while isInAllowList consults
 * the auto-run list and then AppOpsHelper.
 */
package app.fas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lists are filled only in the constructor and never changed afterwards by this class, so
 * later reads see a fixed set for the life of the instance.
 */
public class AutoRunAllowList {
    /**
     * Created lazily by getInstance and never reset by anything in this class.
     */
    private static AutoRunAllowList instance;
    /**
     * Packages that shouldHide reports as hidden outright: commonPackages plus any carrier arrays
     * whose property was enabled when the instance was built.
     */
    private List hiddenAllowList;
    /**
     * Packages that isInAllowList accepts by exact name: allowedPackages followed by sinaPackages.
     */
    private List autoRunAllowList;
    /**
     * Always copied into hiddenAllowList. An entry listed twice only adds a duplicate element, and
     * contains lookups give the same answer either way.
     */
    private String[] commonPackages = new String[]{
            "com.sec.chaton.secure",
            "com.vcast.mediamanager",
            "com.sec.imsservice",
            "com.samsung.sdm",
            "com.samsung.syncmlservice",
            "com.samsung.syncmlphonedataservice",
            "com.samsung.sdm.sdmviewer",
            "com.sec.android.app.cmas",
            "com.vzw.apnservice",
            "com.verizon.vzwavs",
            "com.vzw.hss.myverizon",
            "com.vzw.hss.myverizontablet",
            "com.verizon.mips.services",
            "com.cequint.ecid",
            "com.motricity.verizon.ssodownloadable",
            "com.samsung.vvm",
            "com.skt.skaf.OA00026910",
            "com.skmc.okcashbag.home_google",
            "Uxpp.UC",
            "com.skt.prod.tmessage",
            "com.skt.prod.phonebook",
            "com.skt.smartbill",
            "com.sktelecom.tguard",
            "com.skt.tbagplus",
            "com.skt.prod.tphonelite",
            "com.samsung.android.intelligence.executormanager",
            "com.samsung.android.email.provider",
            "com.samsung.android.globalroaming",
            "com.samsung.android.softsim",
            "com.sec.android.app.shealth",
            "com.samsung.android.weather",
            "com.sec.android.daemonapp",
            "com.samsung.accessory.triathlonmgr",
            "com.samsung.android.oneconnect",
            "com.samsung.android.spay",
            "com.samsung.android.spaymini",
            "com.samsung.android.samsungpay.gear",
            "com.samsung.android.spaylite",
            "com.sec.android.app.clockpackage",
            "com.samsung.android.mateagent",
            "com.samsung.android.bixby.voiceinput",
            "com.samsung.android.bixby.plmsync",
            "com.samsung.android.bixby.wakeup",
            "com.samsung.android.rubin.app",
            "com.samsung.android.app.spage",
            "com.samsung.android.bixby.agent",
            "com.samsung.android.bixby.es.globalaction",
            "com.facebook.appmanager",
            "com.facebook.system",
            "com.oculus.browser",
            "com.oculus.gearchina",
            "com.oculus.home",
            "com.oculus.horizon",
            "com.oculus.mediaplayer",
            "com.oculus.systemactivities",
            "com.oculus.systemdriver",
            "com.oculus.systemservices",
            "com.oculus.vrshell.home",
            "com.oculus.vrshell",
            "com.samsung.android.app.vrsetupwizard",
            "com.samsung.android.app.vr.gallery2",
            "com.samsung.android.app.vr.input.service",
            "com.samsung.android.app.vr.launcher",
            "com.samsung.android.hmt.vrsvc",
            "com.samsung.android.hmt.vrsystem",
            "com.sec.android.app.samsungapps",
            "com.sec.android.app.svrbrowser",
            "com.sec.android.easyMover",
            "com.sec.android.app.dictionary",
            "com.sohu.newsclient.samsungcocktail",
            "com.samsung.android.app.reminder",
            "com.samsung.android.scloud",
            "com.samsung.app.highlightplayer",
            "com.oupeng.max.sdk",
            "com.google.android.syncadapters.contacts",
            "com.sec.android.easyMover.Agent",
            "com.samsung.hongbaoassistant",
            "com.diotek.sec.lookup.dictionary",
            "com.samsung.android.app.ledcoverdream",
            "com.sec.app.screenrecorder",
            "com.samsung.android.homemode",
            "com.android.vending",
            "com.samsung.android.app.notes",
            "com.sec.android.app.ve.vebgm",
            "com.samsung.android.game.gamehome",
            "com.samsung.android.samsungpositioning",
            "com.samsung.android.app.smartcapture",
            "com.samsung.android.ipsgeofence",
            "com.samsung.android.app.ledbackcover",
            "com.sec.android.app.quicktool",
            "com.samsung.android.app.appsedge",
            "com.samsung.android.app.routines",
            "com.diotek.sec.lookup.dictionary",
            "com.tencent.mm.wxa.sce",
            "com.google.android.syncadapters.calendar",
            "com.samsung.android.sidegesturepad",
            "com.samsung.android.app.tips",
            "com.google.android.wearable.app.cn",
            "com.sec.SimEditor",
            "com.sqe.imei_agent.uiautomator",
            "com.sqe.imei_agent.uiautomator.test",
            "com.samsung.android.visionintelligence",
            "com.samsung.android.calendar",
            "com.sec.android.app.fm"};
    /**
     * Added to hiddenAllowList only when the "cmcc" property check passes at construction.
     */
    private String[] cmccPackages = new String[]{
            "com.greenpoint.android.mc10086.activity"};
    /**
     * Added to hiddenAllowList only when the "ctc" property check passes at construction.
     */
    private String[] ctcPackages = new String[]{
            "com.linkage.ctheartworld"};
    /**
     * Added to hiddenAllowList only when the "ldu" property check passes at construction.
     */
    private String[] lduPackages = new String[]{
            "com.samsung.rms.retailagent.global",
            "kr.co.rightbrain.RetailMode.Galaxy_Series_DCT"};
    /**
     * Source of autoRunAllowList. Several names here also appear in commonPackages, so the same
     * package can be hidden by shouldHide and accepted by isInAllowList.
     */
    private String[] allowedPackages = new String[]{
            "com.samsung.accessory.callprovider",
            "com.samsung.android.gear1plugin",
            "com.samsung.android.gear2plugin",
            "com.samsung.android.gearmodule",
            "com.samsung.accessory.goproviders",
            "com.samsung.android.hostmanager",
            "com.samsung.accessory",
            "com.sec.android.fotaprovider",
            "com.samsung.accessory.sanotiprovider",
            "com.samsung.nsyncprovider",
            "com.samsung.accessory.saproviders",
            "com.samsung.accessory.safiletransfer",
            "com.sec.android.weatherprovider",
            "com.samsung.accessory.texttemplateprovider",
            "com.samsung.android.app.wordstransfer",
            "com.samsung.svoiceprovider",
            "com.samsung.android.neckletplugin",
            "com.samsung.android.app.atracker",
            "com.sec.samsungsoundphone",
            "com.sec.samsungsound",
            "com.samsung.android.wms",
            "com.sec.chatonblue",
            "com.sec.android.security.LogGuard",
            "com.sec.android.security.NetworkGuard",
            "com.samsung.android.gearfitinstaller",
            "com.sec.enterprise.knox.cloudmdm.smdms.agent.myknox",
            "com.facebook.system",
            "com.sec.enterprise.knox.express",
            "com.samsung.android.app.memo",
            "com.sec.android.app.voicenote",
            "com.samsung.android.app.sreminder",
            "com.sec.android.app.shealth",
            "com.samsung.android.hmt.vrsvc",
            "com.oculus.oculus360photos",
            "com.oculus.oculus360videos",
            "com.samsung.android.app.vrsetupwizard",
            "com.samsung.android.app.vrsetupwizardstub",
            "com.oculus.horizon",
            "com.samsung.android.app.vr.gallery",
            "com.samsung.android.app.vr.video",
            "com.oculus.cinema",
            "com.oculus.home",
            "com.oculus.systemactivities",
            "com.facebook.appmanager",
            "com.samsung.android.app.powersharing",
            "com.samsung.android.app.powersharing_tablet",
            "com.sohu.inputmethod.sogou",
            "com.salab.act",
            "com.samsung.android.app.watchmanager",
            "com.sec.android.app.voicerecorder",
            "com.sec.android.sidesync30",
            "com.sec.android.sidesync.source",
            "com.sec.knox.containeragent",
            "com.sec.knox.knoxappsinstaller",
            "com.sec.knox.foldercontainer",
            "com.sec.enterprise.knox.shareddevice",
            "com.eg.android.AlipayGphone",
            "com.google.android.wearable.app.cn",
            "com.absolute.android.persistencetestapp1",
            "com.absolute.android.agent",
            "com.absolute.android.silentinstaller",
            "com.absolute.android.trms",
            "com.samsung.android.game.gametools",
            "com.samsung.android.intelligence.executormanager",
            "com.samsung.android.email.provider",
            "com.samsung.android.weather",
            "com.sec.android.daemonapp",
            "com.samsung.android.onlinevideo",
            "com.oculus.systemdriver",
            "com.oculus.gearchina",
            "com.oculus.systemservices",
            "com.chinasofti.rcs",
            "com.samsung.knox.bnr",
            "com.samsung.android.app.notes",
            "com.samsung.android.softsim",
            "com.samsung.android.globalroaming",
            "com.google.android.gm",
            "com.google.android.talk",
            "com.sds.push.agent",
            "com.samsung.android.oneconnect",
            "com.samsung.android.spay",
            "com.samsung.android.spaymini",
            "com.samsung.android.samsungpay.gear",
            "com.samsung.android.spaylite",
            "com.bst.airmessage",
            "com.bst.floatingmsgproxy",
            "com.samsung.accessory.beansmgr",
            "com.samsung.android.themestore",
            "com.cmic.college",
            "teamDoppelGanger.SmarterSubway",
            "com.samsung.android.soundassistant",
            "com.samsung.android.dynamiclock",
            "com.samsung.android.mateagent",
            "com.samsung.systemui.lockstar",
            "com.samsung.android.voc",
            "com.samsung.sidia.app.omcparseragent"};
    /**
     * Appended to autoRunAllowList unconditionally, after allowedPackages.
     */
    private String[] sinaPackages = new String[]{
            "com.sina.weibo"};
    /**
     * Obtained from the application context; shouldHide uses it to look up launch intents.
     */
    private PackageManager packageManager;

    /**
     * Private, so getInstance is the only way to get an instance, and both lists are complete as
     * soon as construction returns.
     */
    private AutoRunAllowList(Context context) {
        this.packageManager = context.getPackageManager();
        initLists();
    }

    /**
     * The static synchronized modifier and the inner block both lock AutoRunAllowList.class, so
     * two first callers cannot build two instances. Only the first caller's context matters: its
     * application context supplies the PackageManager, and contexts passed later are ignored.
     */
    public static synchronized AutoRunAllowList getInstance(Context context) {
        AutoRunAllowList autoRunAllowList;
        synchronized (AutoRunAllowList.class) {
            if (instance == null) {
                instance = new AutoRunAllowList(context.getApplicationContext());
            }
            autoRunAllowList = instance;
        }
        return autoRunAllowList;
    }

    /**
     * Runs once per instance. The property checks are read only here, so a property that changes
     * later does not alter the hidden list for the life of this instance.
     */
    private void initLists() {
        this.hiddenAllowList = new ArrayList();
        Collections.addAll(this.hiddenAllowList,
                this.commonPackages);
        if (ChinaPolicyUtils.isPropertyEnabled("cmcc")) {
            Collections.addAll(this.hiddenAllowList,
                    this.cmccPackages);
        }
        if (ChinaPolicyUtils.isPropertyEnabled("ctc")) {
            Collections.addAll(this.hiddenAllowList,
                    this.ctcPackages);
        }
        if (ChinaPolicyUtils.isPropertyEnabled("ldu")) {
            Collections.addAll(this.hiddenAllowList,
                    this.lduPackages);
        }
        // With no property enabled, the logged size equals commonPackages.length. Each enabled
        // property adds its array's length, for example one more entry for "cmcc".
        Log.i("AutoRunAllowList", "size = " + this.hiddenAllowList.size());
        // Unlike the hidden list, the auto-run list does not depend on any property.
        this.autoRunAllowList = new ArrayList();
        Collections.addAll(this.autoRunAllowList,
                this.allowedPackages);
        Collections.addAll(this.autoRunAllowList,
                this.sinaPackages);
    }

    /**
     * Null or empty names return true. Through shouldHide this matters only for an empty name,
     * because shouldHide returns false on a null name before reaching here. A ".cts" or ".cttl"
     * segment matches in the middle (com.x.cts.y) or at the end (com.x.cts), but not without the
     * leading dot.
     */
    public boolean isTestPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }
        if (pkgName.contains(".cts.") || pkgName.endsWith(".cts")) {
            return true;
        }
        if (pkgName.contains(".cttl.") || pkgName.endsWith(".cttl")) {
            return true;
        }
        if ("android.app.stubs".contains(pkgName)) {
            return true;
        }
        if ("com.android.app1".contains(pkgName) || "com.android.app2".contains(pkgName)) {
            return true;
        }
        if ("com.android.app3".contains(pkgName)) {
            return true;
        }
        if ("com.android.RemoteDPC".contains(pkgName)) {
            return true;
        }
        if ("com.android.Delegate".contains(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * Uses an exact, case-sensitive equals match against autoRunAllowList, and only when that
     * fails does the answer come from AppOpsHelper.isWearablePackage.
     */
    public boolean isInAllowList(String pkgName) {
        return this.autoRunAllowList.contains(pkgName) || AppOpsHelper.isWearablePackage(pkgName);
    }

    /**
     * Checks run in a fixed order and the first hit decides: null PackageInfo (hidden), null name
     * (shown), hidden list, test package, one named package, system flag, and finally name
     * fragments with no launch intent. A package that passes every check is shown.
     */
    public boolean shouldHide(PackageInfo pi) {
        if (pi == null) {
            Log.d("AutoRunAllowList", "shouldHidden meet the null pi");
            return true;
        }
        String packageName = pi.packageName;
        // A PackageInfo without a name is shown, whereas a null PackageInfo is hidden.
        if (packageName == null) {
            return false;
        }
        if (this.hiddenAllowList.contains(packageName)) {
            Log.d("AutoRunAllowList", "In Hidden allowlist, packageName: " + packageName);
            return true;
        } else if (isTestPackage(packageName)) {
            return true;
        } else {
            // This one package is hidden by exact name even if it would pass every later check.
            if ("com.samsung.android.sm_cn".equals(packageName)) {
                return true;
            }
            // System apps are always hidden
            if ((pi.applicationInfo.flags & 1) == 1) {
                return true;
            }
            // Catches only packages without a launcher entry whose name contains "com.sec." or
            // ".samsung.". For example, a package named com.sec.x with no launch intent is hidden,
            // while the same name with a launch intent is shown.
            if (this.packageManager.getLaunchIntentForPackage(packageName) == null && (packageName.contains("com.sec.") || packageName.contains(".samsung."))) {
                Log.i("AutoRunAllowList", "samsung family pkg = " + packageName);
                return true;
            }
            // Reached by non-system packages that are launchable or whose name matches neither
            // fragment; these are shown.
            return false;
        }
    }
}

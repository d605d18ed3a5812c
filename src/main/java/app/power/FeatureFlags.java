/*
 * Holds every switch as a plain mutable static in one class, so each reader sees whatever value
 * was last assigned. Most switches are read straight from their fields. The group at the end backs
 * the accessor methods, which return their field with no caching or derivation. Nothing here
 * assigns a value beyond the initializers, so each switch keeps its default until outside code
 * sets it. The fields are plain statics with no lock or volatile, so they should be set before
 * other threads read them.
 */
package app.power;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's feature switches, as their callers read them. Each is a public static field, not
 * final, so a test or a run can set one; the defaults are what the callers imply. The methods
 * read the switch of the same name.
 */
public class FeatureFlags {
   /**
    * Every boolean here starts false, so code guarded by one of them runs only after something
    * assigns true.
    */
   public static boolean BACKGROUND_CPUSET = false;
   public static boolean C3_ENABLED = false;
   /**
    * Independent of cpLowModeAlt, cpLowModeBlocked, cpLowModeMain and cpLowModeOther below;
    * setting any one leaves the others as they were.
    */
   public static boolean CP_LOW_MODE = false;
   /**
    * The two cooling platform switches are stored separately; nothing here makes them exclusive,
    * so both can be true.
    */
   public static boolean DSC_COOLING_PLATFORM_1 = false;
   public static boolean DSC_COOLING_PLATFORM_2 = false;
   public static boolean E3 = false;
   public static boolean IS_MDM_REQUIRED = false;
   public static boolean MODEM1_COOLING_EXCLUDED = false;
   public static boolean MODEM1_COOLING_PLATFORM = false;
   public static boolean MODEM_COOLING_DEVICES = false;
   public static boolean NPU_FREQ_LEVEL = false;
   public static boolean RAISED_CPU_LIMIT = false;
   public static boolean REDUCED_CPU_LIMIT = false;
   /**
    * The four platform variants are independent fields; a reader of one sees nothing assigned to
    * another.
    */
   public static boolean SA_DISABLE_PLATFORM_1 = false;
   public static boolean SA_DISABLE_PLATFORM_2 = false;
   public static boolean SA_DISABLE_PLATFORM_3 = false;
   public static boolean SA_DISABLE_PLATFORM_4 = false;
   public static boolean SCELL_DROP = false;
   /**
    * SINGLE_P2P_THRESHOLD and its ALT form are separate fields and can disagree.
    */
   public static boolean SINGLE_P2P_THRESHOLD = false;
   public static boolean SINGLE_P2P_THRESHOLD_ALT = false;
   public static boolean SUPPORT_GPU_BOOST = false;
   public static boolean SUPPORT_MODEMQ_LOG = false;
   public static boolean USE_BATTERY_STATS_TRACKER = false;
   /**
    * USE_RAT_LIMITERS and USE_RAT_LIMITERS_ALT are separate; enabling one does not enable the
    * other.
    */
   public static boolean USE_RAT_LIMITERS = false;
   public static boolean USE_RAT_LIMITERS_ALT = false;
   public static boolean adcSupported = false;
   public static boolean airplaneModeSupported = false;
   public static boolean altControl = false;
   public static boolean altCooldownStrings = false;
   public static boolean altCpuConfig = false;
   public static boolean altDlThrottleDisabled = false;
   public static boolean altDlThrottleLevel = false;
   public static boolean altMessages = false;
   public static boolean altOverheatMessage = false;
   /**
    * The anyFeature switches are each read on their own; none is derived from the others.
    */
   public static boolean anyFeatureAlpha = false;
   public static boolean anyFeatureBeta = false;
   public static boolean anyFeatureDelta = false;
   public static boolean anyFeatureEpsilon = false;
   public static boolean anyFeatureEta = false;
   public static boolean anyFeatureGamma = false;
   public static boolean anyFeatureTheta = false;
   public static boolean anyFeatureZeta = false;
   /**
    * A different field from BACKGROUND_CPUSET above; each must be assigned on its own.
    */
   public static boolean backgroundCpusetEnabled = false;
   public static boolean boostFlag = false;
   public static boolean camGroupA = false;
   public static boolean camGroupB = false;
   public static boolean camGroupC = false;
   public static boolean cellularSupported = false;
   public static boolean clearCpBitOnPause = false;
   /**
    * Separate from clearCpBitOnPause; the two can hold different values.
    */
   public static boolean clearCpBitOnPauseLegacy = false;
   public static boolean cooldownDisabled = false;
   public static boolean cooldownFlagExists = false;
   public static boolean cpLowModeAlt = false;
   /**
    * Read by CpLowModeGate.isBlocked on every call, so assigning true here makes that gate report
    * blocked at once.
    */
   public static boolean cpLowModeBlocked = false;
   public static boolean cpLowModeMain = false;
   public static boolean cpLowModeOther = false;
   public static boolean cpLowRefreshDisabled = false;
   public static boolean cpuHintEnabled = false;
   public static boolean cpuOfflineOnShutdown = false;
   public static boolean dashEnabled = false;
   public static boolean defaultThresholdModel = false;
   public static boolean delayedProximityCloseEnabled = false;
   public static String deviceConfigKey = "";
   /**
    * Separate from altDlThrottleDisabled and from dlThrottleSupported; nothing here keeps
    * supported and disabled from both being true.
    */
   public static boolean dlThrottleDisabled = false;
   public static boolean dlThrottleSupported = false;
   public static boolean dummyBatteryCheck = false;
   public static boolean dumpAbnormalProcess = false;
   public static boolean dumpFgServiceGroup = false;
   public static boolean dumpLimitStat = false;
   public static boolean eldaLixEnabled = false;
   /**
    * Not what isEnabled returns: that method reads featureEnabled, so assigning this field leaves
    * isEnabled unchanged.
    */
   public static boolean enabled = false;
   public static boolean energyFlag = false;
   public static boolean extraControl = false;
   /**
    * The only String switch with a non-empty default; it stays ssrm_default until reassigned.
    */
   public static String fallbackDocumentName = "ssrm_default";
   public static boolean fasFlag = false;
   public static boolean fiveGSupported = false;
   public static boolean flagM1 = false;
   public static boolean flagO1 = false;
   public static boolean flagR2 = false;
   public static boolean flagT2 = false;
   public static boolean flagZ1 = false;
   public static boolean foregroundAppCheckEnabled = false;
   public static boolean foregroundPowerEnabled = false;
   public static boolean freqPulseEnabled = false;
   public static boolean frontCameraDisabled = false;
   public static boolean gameFeatureEnabled = false;
   public static boolean hasAudioAppCpuset = false;
   public static boolean hasForegroundBoostCpuset = false;
   public static boolean hasSecondPanelVrr = false;
   public static boolean highPerfDisabled = false;
   public static boolean isCoverSensorDevice = false;
   public static boolean isCoverSensorDeviceVariant = false;
   public static boolean isGarsaNorDevice = false;
   public static boolean isHrrTouchDevice = false;
   public static boolean isTouch32Device = false;
   public static boolean keepMobileHotspot = false;
   public static boolean legacyControl = false;
   public static boolean legacyLowBat = false;
   public static boolean limitStatEnabled = false;
   public static boolean limitedForegroundCpus = false;
   public static boolean longStartBoostModel = false;
   public static boolean longStartBoostPlatform = false;
   public static boolean longStartBoostSeries = false;
   public static boolean lowBatSupported = false;
   public static boolean lowBatteryCpuControl = false;
   /**
    * Separate from lowBatSupported and lowBatterySupported above; these three can disagree.
    */
   public static boolean lowBatterySupported = false;
   public static boolean lowHeatEnabled = false;
   public static boolean lowHeatModeEnabled = false;
   public static boolean lowLightSupported = false;
   public static boolean lowStartTempEdition = false;
   /**
    * The lowStartTemp switches are independent fields; a caller wanting any of them must read each
    * one.
    */
   public static boolean lowStartTempModel = false;
   public static boolean lowStartTempPlatform = false;
   public static boolean lowStartTempRevision = false;
   public static boolean lowStartTempSeries = false;
   public static boolean lowStartTempVariant = false;
   public static boolean lowThresholdDevice = false;
   public static boolean lowThroughputSupported = false;
   /**
    * Separate from lowThroughputSupported; a reader of one sees nothing assigned to the other.
    */
   public static boolean lowTputSupported = false;
   public static boolean ltbSensorEnabled = false;
   /**
    * lteOnly and nrOnly are stored separately, so nothing here stops both being true.
    */
   public static boolean lteOnly = false;
   public static boolean motionSensorEnabled = false;
   public static boolean narrowForegroundCpus = false;
   public static boolean newPolicyEngine = false;
   public static boolean noSsrmSupport = false;
   public static boolean nrCarrier = false;
   public static boolean nrOnly = false;
   public static boolean nrScgAlt = false;
   public static boolean nrScgMain = false;
   /**
    * Independent of nrScgAlt and nrScgMain; setting it does not set either.
    */
   public static boolean nrScgSupported = false;
   public static boolean nrSignal = false;
   public static boolean nrSupported = false;
   public static boolean nrThermFromCp = false;
   /**
    * nrThermFromCp and nrThermFromCpThm are separate fields and can both be true.
    */
   public static boolean nrThermFromCpThm = false;
   public static boolean nrThrottling = false;
   public static boolean otgDisabled = false;
   public static boolean overrideForegroundCpuset = false;
   public static boolean panelTempEnabled = false;
   public static boolean powerFeatureAlpha = false;
   public static boolean powerFeatureBeta = false;
   public static boolean rcvOnAmp1 = false;
   public static boolean rcvOnAmp1Second = false;
   public static boolean reducedForegroundCpus = false;
   public static boolean reducedThresholdChipset = false;
   public static boolean reducedThresholdLine = false;
   public static boolean reducedThresholdModel = false;
   /**
    * The reducedThreshold switches are independent; each is read only as itself.
    */
   public static boolean reducedThresholdSeries = false;
   public static boolean reducedThresholdVariant = false;
   public static boolean singleCpLowLevel = false;
   public static boolean sipAltDisabled = false;
   public static boolean sipBlocked = false;
   public static boolean sipHidden = false;
   public static boolean sipPrimaryDisabled = false;
   public static boolean skipBatteryStatsAnalysis = false;
   public static boolean skipHeavyUser = false;
   public static boolean speakerUsageEnabled = false;
   public static boolean spkOnAmp0 = false;
   public static boolean spkOnAmp0Second = false;
   public static boolean spkOnAmp0Third = false;
   public static boolean supportAutoSwitch = false;
   public static boolean supportFgsFilter = false;
   public static boolean supportMdmThermal = false;
   public static boolean supportsCpTemp = false;
   public static boolean supportsCpthmAverage = false;
   public static boolean supportsCpthmTemp = false;
   public static boolean supportsDualDisplay = false;
   public static boolean supportsGarsaNor = false;
   public static boolean thermalMonitorDisabled = false;
   public static boolean throttleSupported = false;
   public static boolean timedVibBatTemp = false;
   public static boolean useCpuBoostController = false;
   /**
    * The numbered controller variants are separate fields, not levels of one setting; each
    * defaults to false on its own.
    */
   public static boolean useCpuBoostController2 = false;
   public static boolean useDefault32Profile = false;
   public static boolean useDisplayBoostController = false;
   public static boolean useDisplayBoostController2 = false;
   public static boolean useDisplayBoostController3 = false;
   public static boolean useDisplayBoostController4 = false;
   public static boolean useDvfsBoostController = false;
   public static boolean useDvfsBooster = false;
   public static boolean useExtendedDdrResource = false;
   public static boolean useNewOverheatIds = false;
   public static boolean useNrScgLimiter = false;
   public static boolean usePelneRiaController = false;
   public static boolean usePelneRiaController2 = false;
   public static boolean usePowerBoostController = false;
   public static boolean usePowerBoostController2 = false;
   public static boolean userFeatureEnabled = false;
   public static boolean usesMlteAlias = false;
   public static boolean usesThmAliases = false;
   public static boolean vibBatTemp = false;
   public static boolean vibBatTempSecond = false;
   public static boolean vibMaxUsbSpkTemp = false;
   public static boolean vibMaxUsbSpkTempSecond = false;
   public static boolean vibUsbTemp = false;
   public static boolean vibUsbTempSecond = false;
   public static boolean vibUsbTempThird = false;
   public static boolean vibratorTestEnabled = false;
   public static boolean videoCallEnabled = false;
   public static boolean vtCallDvfsEnabled = false;
   public static boolean vzwCooldown = false;

   /**
    * From here to documentNames, each field backs exactly one accessor method below.
    */
   public static boolean cpuCheckDisabled = false;
   /**
    * Read by isDisabled; it has no link to featureEnabled, so isDisabled and isEnabled can both
    * return true.
    */
   public static boolean disabled = false;
   /**
    * Backs isEnabled.
    */
   public static boolean featureEnabled = false;
   public static boolean experimentalCheckDisabled = false;
   public static boolean flagSet = false;
   public static boolean liteDevice = false;
   public static boolean lowMemoryDevice = false;
   public static boolean restricted = false;
   public static boolean supported = false;
   public static boolean wakelockSamplerDisabled = false;
   /**
    * Null until assigned, so callers of getDefaultPackage and getDialerPackageName must handle
    * null.
    */
   public static String defaultPackage = null;
   public static String dialerPackageName = null;
   /**
    * One mutable list shared by every caller: an add or clear through the list getDocumentNames
    * returns is seen everywhere, and assigning a new list here replaces it for later calls.
    */
   public static List<String> documentNames = new ArrayList<>();

   /**
    * Returns cpuCheckDisabled as last assigned, false by default.
    */
   public static boolean isCpuCheckDisabled() {
      return cpuCheckDisabled;
   }

   /**
    * Returns disabled; it is not the negation of isEnabled, which reads an unrelated field.
    */
   public static boolean isDisabled() {
      return disabled;
   }

   /**
    * Returns featureEnabled, not the field named enabled.
    */
   public static boolean isEnabled() {
      return featureEnabled;
   }

   /**
    * Returns experimentalCheckDisabled, false until assigned.
    */
   public static boolean isExperimentalCheckDisabled() {
      return experimentalCheckDisabled;
   }

   /**
    * Returns flagSet, false until assigned.
    */
   public static boolean isFlagSet() {
      return flagSet;
   }

   /**
    * Returns liteDevice; it is independent of lowMemoryDevice.
    */
   public static boolean isLiteDevice() {
      return liteDevice;
   }

   public static boolean isLowMemoryDevice() {
      return lowMemoryDevice;
   }

   /**
    * Returns restricted, false until assigned.
    */
   public static boolean isRestricted() {
      return restricted;
   }

   /**
    * Returns supported; no other switch feeds it.
    */
   public static boolean isSupported() {
      return supported;
   }

   public static boolean isWakelockSamplerDisabled() {
      return wakelockSamplerDisabled;
   }

   /**
    * Returns null until defaultPackage is assigned.
    */
   public static String getDefaultPackage() {
      return defaultPackage;
   }

   public static String getDialerPackageName() {
      return dialerPackageName;
   }

   /**
    * Returns the live list, not a copy; ArrayList is not synchronized, so it must not change while
    * another thread iterates it.
    */
   public static List<String> getDocumentNames() {
      return documentNames;
   }
}

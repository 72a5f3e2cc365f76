/*
 * Application subclass that initialises the app's SDKs and services at process start and exposes
 * process-wide values through static accessors. onCreate runs one fixed sequence: native and
 * tracking setup, the caches, debug-mode detection from the version name, logging and environment,
 * the downloader, crash reporting, MemberSDK and finally UT real-time debugging. The static
 * instance, debugMode and sdkTracker fields are filled there, so the static getters return null or
 * false until onCreate has run. The channel comes from a marker entry inside the installed APK and
 * is read again on each getChannel call.
 */
package com.youku.vr.lite;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.InitResultCallback;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.watch.MotuWatch;
import com.decapi.DecAPI;
import com.tracker.sdk.Tracker;
import com.tracker.sdk.TrackerSdk;
import com.ut.mini.internal.UTTeamWork;
import com.youku.upsplayer.util.UpsInitializer;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.download.DownloadManager2;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.provider.LiteServiceLocator;
import com.youku.vr.lite.service.ChannelCache;
import com.youku.vr.lite.service.VideoCache;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Youku extends MultiDexApplication {
    static Youku instance;
    private static String channelName;
    private static boolean debugMode = false;
    private static Tracker sdkTracker;
    private long launchTime;

    public void onCreate() {
        super.onCreate();
        // Recorded first, so the stored time is as close to process start as this method gets.
        setLaunchTime(System.currentTimeMillis());
        DecAPI.init(getApplicationContext());
        sdkTracker = TrackerSdk.create(this);
        com.startup.core.module.StartupHost.register(this, new com.startup.core.module.StartupModule()).start();
        VideoCache.init(getApplicationContext());
        ChannelCache.init();
        // Any version name containing "debug" turns debug mode on; an unreadable version name
        // yields "" and therefore release mode.
        debugMode = getVersionName().contains("debug");
        // Must be set before isMainProcess and initUtDebug, which both read instance.
        instance = this;
        FrescoImageLoader.getInstance(getApplicationContext());
        boolean isDebug = CommonUtils.getBooleanPrefAlt(getApplicationContext(), "isDebug", "LiteVr");
        if (debugMode) {
            Logger.setDebugMode(true);
        } else {
            Logger.setDebugMode(false);
        }
        // Passes both the flag derived from the build and the stored isDebug preference.
        AppConfig.setEnvironment(debugMode, isDebug);
        initDownloader();
        LiteServiceLocator.getInstance();
        // Only secondary processes save the user id here.
        if (!CommonUtils.isMainProcess(instance)) {
            PlayerPrefs.saveUserId(instance);
        }
        // Crash reporter options: debug output; system, radio and event log dumps; ANR capture
        // limited to the main thread; all-thread dumps; no deduplication; main-looper sampling
        // closed both here and in MotuWatch.
        ReporterConfigure reporterConfigure = new ReporterConfigure();
        reporterConfigure.setEnableDebug(true);
        reporterConfigure.setEnableDumpSysLog(true);
        reporterConfigure.setEnableDumpRadioLog(true);
        reporterConfigure.setEnableDumpEventsLog(true);
        reporterConfigure.setEnableCatchANRException(true);
        reporterConfigure.setEnableANRMainThreadOnly(true);
        reporterConfigure.setEnableDumpAllThread(true);
        reporterConfigure.enableDeduplication = false;
        reporterConfigure.isCloseMainLooperSampling = true;
        MotuWatch.getInstance().closeMainLooperSampling();
        // The version code is sent as text, -1 if unreadable; the channel is "" when the APK has
        // no channel entry.
        MotuCrashReporter.getInstance().enable(getApplicationContext(), "YOUR_APP_KEY@android", "YOUR_APP_KEY", String.valueOf(getVersionCode()), getChannel(getApplicationContext()), null, reporterConfigure);
        // The result is only logged, and startup continues either way.
        MemberSDK.init(this, new InitResultCallback() {

            public void onFailure(int code, String message) {
                Logger.debug("MemberSDK", "onFailure:" + code + "," + message);
            }

            public void onSuccess() {
                Logger.debug("MemberSDK", "onSuccess:");
            }
        });
        // Runs last because it reads both debugMode and instance.
        initUtDebug();
    }

    /**
     * Returns null before onCreate has run.
     */
    public static synchronized Youku getInstance() {
        return instance;
    }

    private void initDownloader() {
        com.youku.vr.baseproject.download.DownloadConfig config = new com.youku.vr.baseproject.download.DownloadConfig();
        // The download manager is configured with a task limit of 3 and a thread count of 1 before
        // init.
        config.setMaxTaskCount(3);
        config.setThreadCount(1);
        DownloadManager2.getInstance().init(getApplicationContext(), config);
    }

    public static Tracker getSdkTracker(Context context) {
        return sdkTracker;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public String getVersionName() {
        try {
            String str = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            // A null or empty version name becomes "", so callers can use contains and lastIndexOf
            // without a null check.
            return (str == null || str.length() <= 0) ? "" : str;
        } catch (Exception ignored) {
            return "";
        }
    }

    int getVersionCode() {
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
            // -1 marks a failed lookup.
            return -1;
        }
    }

    public String getBaseVersionName() {
        String versionName = getVersionName();
        // E.g. "2.1.0_debug" gives "2.1.0"; with no underscore, or one at index 0, the whole name
        // is returned.
        int lastIndexOf = versionName.lastIndexOf("_");
        return lastIndexOf > 0 ? versionName.substring(0, lastIndexOf) : versionName;
    }

    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    public static String getChannel(Context context, String defaultValue) {
        // Scans the APK on every call and also overwrites the static channelName with the result.
        channelName = readChannelFromApk(context, "channel");
        return !TextUtils.isEmpty(channelName) ? channelName : defaultValue;
    }

    // Finds the first entry under META-INF/ starting with the given name and returns the part after its first underscore.
    @TargetApi(4)
    private static String readChannelFromApk(Context context, String name) {
        // sourceDir is the installed APK path, opened here as a zip.
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + name;
        try {
            ZipFile zipFile = new ZipFile(sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                String entryName = "";
                // Stops at the first entry whose name starts with the prefix; entryName is reset
                // to "" when none matches.
                while (true) {
                    if (!entries.hasMoreElements()) {
                        entryName = "";
                        break;
                    }
                    entryName = entries.nextElement().getName();
                    if (entryName.startsWith(prefix)) {
                        break;
                    }
                }
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // E.g. "META-INF/channel_abc" gives "abc"; an entry without an underscore, or no
                // match at all, gives "".
                String[] split = entryName.split("_");
                return (split == null || split.length < 2) ? "" : entryName.substring(split[0].length() + 1);
            } catch (Throwable throwable) {
                try {
                    zipFile.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                // The zip is closed before any failure is rethrown; IOExceptions reach the outer
                // handler, which returns "".
                throw throwable;
            }
        } catch (IOException e5) {
            e5.printStackTrace();
            return "";
        }
    }

    public long getLaunchTime() {
        return this.launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    private void initUtDebug() {
        UpsInitializer.init(this, "YOUR_APP_KEY");
        // In debug mode only, turns on UT real-time debugging keyed by the phone id, with sampling
        // enabled.
        if (debugMode) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("debug_api_url", "http://records.example/online/UploadRecords.do");
            hashMap.put("debug_key", CommonUtils.getPhoneId(instance));
            hashMap.put("debug_sampling_option", "true");
            UTTeamWork.getInstance().turnOnRealTimeDebug(hashMap);
        }
    }
}

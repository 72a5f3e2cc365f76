/*
 * Static helpers used across the app: typed SharedPreferences reads and writes, network and
 * device-identity queries, input validators, display formatting for counts, sizes, durations and
 * elapsed time, MD5 hashing and request signing, and APK paths and install. Most methods keep no
 * state between calls. Each preference helper reassigns the shared prefs field. getDeviceUuid
 * keeps its result in preferences through getStringPref and saveString, and isMainProcess keeps
 * the process it found in a weak reference. signParams hashes through getMd5Str. Two small
 * Runnables load a URL image into a view and re-enable a view.
 */
package com.youku.vr.baseproject.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.youku.vr.baseproject.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class CommonUtils {
    /**
     * Reassigned by every preference helper, so it points at whichever file was opened last; read
     * it only right after such a call.
     */
    static SharedPreferences prefs;
    /**
     * Set by isMainProcess when the current process turns out to be the package's own process;
     * while it still holds that entry, later calls skip the scan.
     */
    private static WeakReference<RunningAppProcessInfo> appProcess;
    static final String[] publishPermissions = {"publish_stream"};
    static boolean isPostToFB = false;
    static boolean isLiked = false;
    private static Calendar cal = Calendar.getInstance();
    private static String[] K_UNITS = new String[]{"", "k", "m", "b", "t"};
    private static int mPoolMaxStreams = 5;
    private static int mSWidth = 150;
    private static int MIN_DECIMAL_LENGTH = 40;
    private static int MAX_RECONNECT_TIMES = 3;
    private static int MAX_PRECISION = 2;
    private static int DEFAULT_LIMIT = 25;
    private static Random mRand = new Random();
    private static int MAX_POLL_RESULTS = 5;
    private static int CONNECT_TIMEOUT = 15;
    private static int SOCKET_TIMEOUT = 15;
    private static int MAX_LOG_LENGTH = 20;
    /**
     * Formats with exactly two decimals for the size helpers, e.g. 1.5 prints as "1.50".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * A network that is still connecting counts as available here, unlike isWifiConnected and
     * isMobileConnected; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Mode 4 is MODE_MULTI_PROCESS; commit() writes synchronously, so the value is on disk when
     * this returns.
     */
    public static void saveString(Context context, String key, String value, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An absent key yields "" rather than null, which is why getDeviceUuid tests the length.
     */
    public static String getStringPref(Context context, String key, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        return prefs.contains(key) ? prefs.getString(key, null) : "";
    }

    public static void saveBoolean(Context context, String key, boolean value, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * default_value is returned both when the key is absent and as the getBoolean fallback.
     */
    public static boolean getBooleanPrefDefault(Context context, String key, String fileName, boolean default_value) {
        prefs = context.getSharedPreferences(fileName, 4);
        return prefs.contains(key) ? prefs.getBoolean(key, default_value) : default_value;
    }

    public static void saveInt(Context context, String key, int value, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * An absent key reads as 0, the same as a stored 0.
     */
    public static int getIntPref(Context context, String key, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        return prefs.getInt(key, 0);
    }

    /**
     * Opens the file with mode 0 (MODE_PRIVATE) and defaults to -1, so an absent key can be told
     * apart from a stored 0.
     */
    public static int getIntPrefLegacy(Context context, String key, String fileName) {
        prefs = context.getSharedPreferences(fileName, 0);
        return prefs.getInt(key, -1);
    }

    public static void saveBooleanValue(Context pContext, String pKey, Boolean pValue, String pFileName) {
        prefs = pContext.getSharedPreferences(pFileName, 4);
        Editor editor = prefs.edit();
        editor.putBoolean(pKey, pValue.booleanValue());
        editor.commit();
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBooleanPref(Context context, String key, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        return prefs.getBoolean(key, false);
    }

    /**
     * Performs the same lookup as getBooleanPref, with the same false default.
     */
    public static boolean getBooleanPrefAlt(Context context, String key, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        return prefs.getBoolean(key, false);
    }

    public static void saveLong(Context context, String key, Long value, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        Editor editor = prefs.edit();
        editor.putLong(key, value.longValue());
        editor.commit();
    }

    /**
     * An absent key reads as 0.
     */
    public static long getLongPref(Context context, String key, String fileName) {
        prefs = context.getSharedPreferences(fileName, 4);
        return prefs.getLong(key, 0);
    }

    /**
     * Returns the first run of digits, e.g. "v12.3" gives "12"; with no digit it returns "".
     */
    public static String extractFirstNumber(String pSearched) {
        Matcher matcher = Pattern.compile("\\d+").matcher(pSearched);
        return matcher.find() ? matcher.group(0) : "";
    }

    /**
     * Returns the TelephonyManager device id as is; getPhoneId makes the same call.
     */
    public static String getDeviceId2(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static boolean isExternalStorageMounted(Context pContext) {
        // "mounted" is the MEDIA_MOUNTED state string.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * A null context does nothing. With isToast the text goes to ToastHelper and the title is
     * ignored. Otherwise the context must be an Activity, and nothing is shown while that Activity
     * is finishing.
     */
    public static void showAlertDialog(Context context, String title, String text, boolean isToast) {
        AlertDialog dialog = null;
        if (context != null) {
            if (isToast) {
                ToastHelper.show(context, text, 0);
                return;
            }
            if (!((Activity) context).isFinishing()) {
                if (0 == 0) {
                    dialog = new AlertDialog.Builder(context).create();
                }
                dialog.setTitle(title);
                dialog.setMessage(text);
                // -3 is BUTTON_NEUTRAL; the single OK button only dismisses the dialog.
                dialog.setButton(-3, "OK", new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lower-case hex digits. Each byte is masked with 255 so
     * a byte of -1 prints as "ff" and not as a sign-extended "ffffffff"; a single hex digit such
     * as "a" gets a leading "0".
     */
    public static String getMd5(String pStr2Encode) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(pStr2Encode.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Logger.error("F.getMD5Str()", e);
        } catch (UnsupportedEncodingException e2) {
            Logger.error("F.getMD5Str()", e2);
        }
        byte[] digest = md.digest();
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            if (Integer.toHexString(digest[i] & 255).length() == 1) {
                strBuff.append("0").append(Integer.toHexString(digest[i] & 255));
            } else {
                strBuff.append(Integer.toHexString(digest[i] & 255));
            }
        }
        return strBuff.toString();
    }

    /**
     * Unlike getMd5, this encodes with the platform default charset, so non-ASCII input can hash
     * differently. It returns "" when MD5 is unavailable.
     */
    public static String getMd5Str(String pString) {
        String mdStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pString.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aDigest : digest) {
                String str = Integer.toHexString(aDigest & 255);
                // Left-pads each byte to two hex digits, e.g. 10 becomes "0a", so the result is
                // always 32 characters.
                while (str.length() < 2) {
                    str = "0" + str;
                }
                hexString.append(str);
            }
            mdStr = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.error("Util.md5()", e);
        }
        return mdStr;
    }

    // Builds a device id from IMEI, SIM serial and Android id once, then caches it in preferences.
    public static String getDeviceUuid(Context context) {
        String id = getStringPref(context, "uuid", "profiles");
        if (id == null || id.length() <= 0) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Prefixing "" turns a null id into the text "null", so the hashCode calls below
            // cannot hit a null.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = "" + Secure.getString(context.getContentResolver(), "android_id");
            // The UUID's high 64 bits are the Android id hash. The low 64 bits are the device-id
            // hash shifted into the upper half, OR-ed with the SIM-serial hash. Removing the
            // dashes leaves 32 hex characters, and that string is what gets stored.
            id = new UUID((long) androidId.hashCode(), (((long) tmDevice.hashCode()) << 32) | ((long) tmSerial.hashCode())).toString().replace("-", "");
            Logger.debug("uuid==" + id);
            saveString(context, "uuid", id, "profiles");
        }
        return id;
    }

    public static String getPhoneId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Any exception, including a missing Wi-Fi service, yields null.
     */
    public static String getMacAddress2(Context context) {
        try {
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" when there is no active network at all.
     */
    public static String getIpAddress2(Context context) {
        String ipaddress = "";
        if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
            return ipaddress;
        }
        try {
            ipaddress = Formatter.formatIpAddress(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            if (!TextUtils.isEmpty(ipaddress)) {
                if (!"0.0.0.0".equals(ipaddress)) {
                    return ipaddress;
                }
                ipaddress = "";
            }
            // No Wi-Fi address: fall back to the first site-local IPv4 address of any interface.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = ((NetworkInterface) en.nextElement()).getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex2) {
            ex2.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no usable address was found or the scan threw; the result is then "".
        return ipaddress;
    }

    public static boolean isStringEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process; the flag
     * travels as the "login_in_out" extra.
     */
    public static void sendLoginBroadcast(Context pContext, String pIntentStr, boolean isLoginIn) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(pContext);
        Intent iBroadcast = new Intent(pIntentStr);
        iBroadcast.putExtra("login_in_out", isLoginIn);
        manager.sendBroadcast(iBroadcast);
    }

    /**
     * Only the CONNECTED state counts; CONNECTING gives false.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && State.CONNECTED == networkInfo.getState();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            return State.CONNECTED == networkInfo.getState();
        } else {
            return false;
        }
    }

    /**
     * True as soon as any network, of any type, reports CONNECTED.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * matches() needs the whole string to fit: 11 digits, a leading 1, then one of 3, 4, 5, 7 or
     * 8. For example "13812345678" passes and "12812345678" fails.
     */
    public static boolean isValidPhoneNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        return phoneNum.matches("[1][34578]\\d{9}");
    }

    /**
     * Decodes with the DEFAULT Base64 flag. The result is null for empty input, and also null when
     * the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(String encodedString) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(encodedString)) {
            byte[] decodedByte = Base64.decode(encodedString.getBytes(), 0);
            bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        }
        return bitmap;
    }

    /**
     * dif is in whole seconds, and the cut-offs are 60 s, 1 h, 1 day, 7 days, 30 days and 360
     * days. For example, 7200 s ago gives "2" + hour + ago. A time in the future makes dif
     * negative, which prints as "just now".
     */
    public static String formatTimeAgo(Context context, long time) {
        long dif = (System.currentTimeMillis() - time) / 1000;
        StringBuffer viewInfo = new StringBuffer();
        if (dif < 60) {
            viewInfo.append(context.getString(R.string.justnow));
        } else if (dif < 3600) {
            viewInfo.append(dif / 60).append(context.getString(R.string.minute)).append(context.getString(R.string.views_ago));
        } else if (dif < 86400) {
            viewInfo.append(dif / 3600).append(context.getString(R.string.hour)).append(context.getString(R.string.views_ago));
        } else if (dif < 604800) {
            viewInfo.append(dif / 86400).append(context.getString(R.string.day)).append(context.getString(R.string.views_ago));
        } else if (dif < 2592000) {
            viewInfo.append(dif / 604800).append(context.getString(R.string.week)).append(context.getString(R.string.views_ago));
        } else if (dif < 31104000) {
            viewInfo.append(dif / 2592000).append(context.getString(R.string.months)).append(context.getString(R.string.views_ago));
        } else {
            viewInfo.append(dif / 31104000).append(context.getString(R.string.year)).append(context.getString(R.string.views_ago));
        }
        return viewInfo.toString();
    }

    // Drops empty parameters (except the user ids) from the map in place, then returns the MD5 of the sorted values.
    public static String signParams(Map<String, String> pParams) {
        // Removal happens on a copy, so pParams is not modified while it is being iterated.
        Map<String, String> map = new HashMap();
        map.putAll(pParams);
        for (Entry<String, String> e : pParams.entrySet()) {
            String k = (String) e.getKey();
            String v = (String) e.getValue();
            // TextUtils.isEmpty also treats null as empty, so null values are dropped too, except
            // under the two user-id keys.
            if (TextUtils.isEmpty(v) && !k.equals("userID") && !k.equals("accessUserID")) {
                map.remove(k);
            }
        }
        pParams.clear();
        pParams.putAll(map);
        // Only the values are signed, and they are sorted as strings with keys ignored. For
        // example, {a="b", c="a"} concatenates to "ab" before hashing.
        List l = new ArrayList(pParams.values());
        Collections.sort(l);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < l.size(); i++) {
            builder.append(l.get(i).toString());
        }
        return getMd5Str(builder.toString());
    }

    /**
     * Scans from the last character backwards and stops at the first non-digit. "12a" fails on
     * 'a'; an empty string returns true because the loop ends before reading a character.
     */
    public static boolean isAllDigits(String pInputStr) {
        int i = pInputStr.length();
        do {
            i--;
            if (i < 0) {
                return true;
            }
        } while (Character.isDigit(pInputStr.charAt(i)));
        return false;
    }

    public static boolean isAllLetters(String pInputStr) {
        // The * lets an empty string pass.
        return pInputStr.matches("^[a-zA-Z]*");
    }

    public static boolean isAllPunctuation(String pInputStr) {
        // The + needs at least one character, so an empty string fails here.
        return Pattern.compile("\\p{Punct}+").matcher(pInputStr).matches();
    }

    /**
     * True only when the whole string is a single class: "abc" passes, "a1" fails. An empty string
     * passes through isAllDigits.
     */
    public static boolean isDigitLetterOrPunct(String pInputStr) {
        return isAllDigits(pInputStr) || isAllLetters(pInputStr) || isAllPunctuation(pInputStr);
    }

    public static boolean isValidInputLength(String pInputStr, int pMin, int pMax) {
        // Rejects any space, any character in the CJK range u4e00 to u9fa5, and any length outside
        // pMin to pMax inclusive.
        if (pInputStr.contains(" ") || Pattern.compile("[\\u4e00-\\u9fa5]").matcher(pInputStr).find() || pInputStr.length() > pMax || pInputStr.length() < pMin) {
            return false;
        }
        return true;
    }

    public static boolean isSixDigitCode(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            return false;
        }
        // Exactly six ASCII digits, with nothing before or after.
        return smsCode.matches("[0-9]{6}");
    }

    /**
     * Divides by 1048576 (1024 x 1024); e.g. 1572864 and 10485760 give "1.50MB/10.00MB".
     */
    public static String formatUsedTotalSize(long usedSize, long totalSize) {
        float usedFloat = ((float) usedSize) / 1048576.0f;
        float totalFloat = ((float) totalSize) / 1048576.0f;
        return CommonUtils.df.format((double) usedFloat) + "MB/" + CommonUtils.df.format((double) totalFloat) + "MB";
    }

    /**
     * Uses the largest unit that gives at least 1, e.g. 1536 gives "1.50KB" and 512 gives "512B".
     * The division runs in float, so very large sizes lose low digits before formatting.
     */
    public static String formatFileSize(long size) {
        String showSize = "";
        if (((int) (size / 1073741824)) > 0) {
            showSize = CommonUtils.df.format(((float) size) / 1.0737418E9f) + "G";
        } else if (((int) (size / 1048576)) > 0) {
            showSize = CommonUtils.df.format(((float) size) / 1048576.0f) + "MB";
        } else if (((int) (size / 1024)) > 0) {
            showSize = CommonUtils.df.format(((float) size) / 1024.0f) + "KB";
        } else {
            showSize = size + "B";
        }
        return showSize;
    }

    public static final File getDownloadDir(Context context) {
        // Uses the internal cache folder when external storage is not mounted.
        return Environment.getExternalStorageState().equals("mounted") ? new File(Environment.getExternalStorageDirectory() + "/vrapp", "download") : new File(context.getCacheDir() + "/vrapp", "download");
    }

    /**
     * The version comes from "apk_download_version" in the "LiteVr" file; an absent key gives
     * "vrapp_.apk".
     */
    public static String getApkFileName(Context context) {
        return "vrapp_" + getStringPref(context, "apk_download_version", "LiteVr") + ".apk";
    }

    public static String getApkFileName(Context context, String version) {
        return "vrapp_" + version + ".apk";
    }

    /**
     * Returns a file URI for this name in the public Downloads folder; nothing checks that the
     * file exists.
     */
    public static String getApkUri(Context context) {
        return Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)), getApkFileName(context)).toString();
    }

    public static String getApkUri(Context context, String version) {
        return Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)), getApkFileName(context, version)).toString();
    }

    /**
     * 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start the activity;
     * the package-archive MIME type routes the intent to the installer.
     */
    public static void installApk(Context pContext, String pUri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(pUri), "application/vnd.android.package-archive");
        intent.setFlags(268435456);
        pContext.startActivity(intent);
    }

    public static long getAvailableStorageSize() {
        long availableBlocks = 0;
        try {
            StatFs fileSize = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are widened to long before multiplying, so sizes above 2 GB do not
            // overflow int. Any failure leaves the result at 0.
            availableBlocks = ((long) fileSize.getAvailableBlocks()) * ((long) fileSize.getBlockSize());
        } catch (Exception e) {
        }
        return availableBlocks;
    }

    public static long getTotalStorageSize() {
        long totalSizeBlocks = 0;
        try {
            StatFs fileSize = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Same computation as getAvailableStorageSize, over all blocks; 0 on failure.
            totalSizeBlocks = ((long) fileSize.getBlockCount()) * ((long) fileSize.getBlockSize());
        } catch (Exception e) {
        }
        return totalSizeBlocks;
    }

    // Returns true when the current process is not the app's main process (e.g. a push or Unity process).
    public static boolean isMainProcess(Context context) {
        boolean bIsMainProcess = false;
        int myPid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // When the cached entry still names the package, the scan is skipped and false is
        // returned. False is also the result when no running process matches this pid.
        if (appProcess == null || appProcess.get() == null || !((RunningAppProcessInfo) appProcess.get()).processName.equals(packageName)) {
            List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps != null) {
                for (RunningAppProcessInfo processInfo : runningApps) {
                    if (processInfo.pid == myPid) {
                        // Any process name with a suffix, such as ":xg_service_v2", already
                        // differs from the package name.
                        if (!processInfo.processName.equals(packageName) || processInfo.processName.indexOf(":xg_service_v2") != -1 || processInfo.processName.indexOf(":unityProcess") != -1) {
                            Logger.debug("TAG", "processName: " + processInfo.processName);
                            bIsMainProcess = true;
                        } else {
                            appProcess = new WeakReference(processInfo);
                            bIsMainProcess = false;
                        }
                    }
                }
            }
        }
        return bIsMainProcess;
    }

    /**
     * project counts ten-thousands. Below 1 the raw number is printed; below 10000 (under 10^8) it
     * uses ten-thousands, and above that hundred-millions, each with one rounded decimal. For
     * example, 12345 gives 1.2345, which rounds to 1.2 followed by ten_thousand. 20000 gives 2.0,
     * which prints as "2" because whole values drop the decimal.
     */
    public static String formatCount(Context pContext, long pValue, String pUnit) {
        String result;
        float project = ((float) pValue) / 10000.0f;
        if (project < 1.0f) {
            result = String.valueOf(pValue) + pUnit;
        } else if (project / 10000.0f < 1.0f) {
            project = ((float) Math.round(project * 10.0f)) / 10.0f;
            if (project - ((float) ((int) project)) == 0.0f) {
                result = String.valueOf((int) project) + pContext.getString(R.string.ten_thousand) + pUnit;
            } else {
                result = String.valueOf(project) + pContext.getString(R.string.ten_thousand) + pUnit;
            }
        } else {
            project = ((float) Math.round(project / 10000.0f * 10.0f)) / 10.0f;
            if (project - ((float) ((int) project)) == 0.0f) {
                result = String.valueOf((int) project) + pContext.getString(R.string.hundred_million) + pUnit;
            } else {
                result = String.valueOf(project) + pContext.getString(R.string.hundred_million) + pUnit;
            }
        }
        return result;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and prefixes " | ". A parse failure or
     * a non-positive time gives null.
     */
    public static String formatDateAgo(Context pContext, String pDate) {
        String date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long time = format.parse(pDate).getTime();
            if (time > 0) {
                date = " | " + formatTimeAgo(pContext, time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Truncates the fraction and pads each field to two digits. For example, 3725.9 gives 3725 s,
     * which is 1 h 2 min 5 s and prints "01:02:05". Under an hour only MM:SS is shown, and hours
     * from 100 up print in full.
     */
    public static String formatDuration(Context pContext, double pDuration) {
        int seconds = (int) pDuration;
        int remainingsecond = seconds % 60;
        int minute = seconds / 60;
        int hour = minute / 60;
        int remainingminute = minute % 60;
        if (hour > 0) {
            return " | " + pContext.getString(R.string.detail_activity_video_info_duration) + (hour < 10 ? "0" + hour : "" + hour) + ":" + (remainingminute < 10 ? "0" + remainingminute : "" + remainingminute) + ":" + (remainingsecond < 10 ? "0" + remainingsecond : "" + remainingsecond);
        } else {
            return " | " + pContext.getString(R.string.detail_activity_video_info_duration) + (remainingminute < 10 ? "0" + remainingminute : "" + remainingminute) + ":" + (remainingsecond < 10 ? "0" + remainingsecond : "" + remainingsecond);
        }
    }

    /**
     * "" when there is no active network. On mobile the result is TelephonyManager's numeric
     * network-type code as decimal text; any other type gives "OTHER".
     */
    public static String getNetworkType2(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }
        int netType = networkInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType());
        }
        return "OTHER";
    }

    public static String urlEncode(String value) {
        String encoded = "";
        // Null, empty and whitespace-only input give "". Other input is encoded untrimmed, as
        // application/x-www-form-urlencoded, so a space becomes "+".
        if (value == null || value.trim().length() == 0) {
            return encoded;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encoded;
        } catch (NullPointerException e2) {
            return encoded;
        }
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(packageManager).toString();
    }

    /**
     * run() opens a network stream and so must not run on the main thread. The stream is closed in
     * finally, and the bitmap is set through view.post on the view's thread. A null bitmap leaves
     * the view unchanged; errors are only printed.
     */
    static final class LoadImageTask implements Runnable {
        final String imageUrl;
        final ImageView imageView;

        LoadImageTask(String str, ImageView imageView) {
            this.imageUrl = str;
            this.imageView = imageView;
        }

        public void run() {
            try {
                InputStream in = (InputStream) new URL(this.imageUrl).getContent();
                final Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                this.imageView.post(new Runnable() {
                    public void run() {
                        if (bitmap != null) {
                            LoadImageTask.this.imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When run, it only sets the view enabled; it does not check whether the view is still
     * attached.
     */
    static final class EnableViewTask implements Runnable {
        final View view;

        EnableViewTask(View view) {
            this.view = view;
        }

        public void run() {
            this.view.setEnabled(true);
        }
    }
}

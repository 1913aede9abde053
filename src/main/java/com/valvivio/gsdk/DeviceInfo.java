/*
 * Collects device, display, network, app package and signing details from an Activity and keeps
 * them in static fields that the getters read. init must run before any getter; until then string
 * getters return null and getVersionCode returns 0. Two values are derived rather than read:
 * deviceID is the lowercase hex MD5 of the Android ID, and sha1Sign is the colon-separated
 * uppercase hex SHA-1 of the app's first signing certificate.
 */
package com.valvivio.gsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valvivio.gsdk.meituan.WalleChannelReader;
import com.valvivio.gsdk.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class DeviceInfo {
    private static String platform;
    private static String pixelRatio;
    private static String model;
    private static String brand;
    private static String language;
    private static String windowWidth;
    private static String windowHeight;
    private static String screenWidth;
    private static String screenHeight;
    private static String osVer;
    private static String network;
    private static String appVer;
    private static int versionCode;
    private static String appEnv;
    private static String channelEntry;
    private static String channelClass;
    private static String deviceID;
    private static String androidID;
    private static String imei;
    private static String sha1Sign;
    /**
     * Starts at a count of one and is never counted down in this class; every caller of
     * getCountDownLatch gets this same shared instance.
     */
    private static CountDownLatch countDownLatch = new CountDownLatch(1);

    public static String getAndroidID() {
        return androidID;
    }

    public static String getAppEnv() {
        return appEnv;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getBrand() {
        return brand;
    }

    /**
     * Hashes the first signature's bytes with SHA-1 and writes each byte as two uppercase hex
     * digits followed by a colon, then trims the trailing colon; bytes 0x0A and 0xFF give "0A:FF".
     * Returns null if the package or the algorithm lookup fails.
     */
    private static String getCertificateFingerprint(Activity activity) {
        PackageInfo packageInfo;
        String result = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 before conversion;
                // the one-digit check then pads values below 16 so every byte takes two
                // characters.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            result = hexString.toString();
            result = result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getChannelClass() {
        return channelClass;
    }

    public static String getChannelEntry() {
        return channelEntry;
    }

    public static CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public static String getDeviceID() {
        return deviceID;
    }

    public static String getImei() {
        return imei;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getModel() {
        return model;
    }

    public static String getNetwork() {
        return network;
    }

    public static String getOaid() {
        return "";
    }

    public static String getOsVer() {
        return osVer;
    }

    public static String getPixelRatio() {
        return pixelRatio;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getScreenHeight() {
        return screenHeight;
    }

    public static String getScreenWidth() {
        return screenWidth;
    }

    public static String getSha1Sign() {
        return sha1Sign;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getWindowHeight() {
        return windowHeight;
    }

    public static String getWindowWidth() {
        return windowWidth;
    }

    @SuppressLint("HardwareIds")
    public static void init(Activity activity) {
        platform = "android";
        model = android.os.Build.MODEL;
        brand = android.os.Build.BRAND;
        language = Locale.getDefault().getLanguage();
        DisplayMetrics dm = new DisplayMetrics();
        // Window and screen sizes both come from these default display metrics, so the window
        // fields always equal the screen fields; pixelRatio holds the density in dpi, as a string.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        pixelRatio = Integer.toString(dm.densityDpi);
        screenWidth = Integer.toString(dm.widthPixels);
        screenHeight = Integer.toString(dm.heightPixels);
        windowWidth = screenWidth;
        windowHeight = screenHeight;
        osVer = android.os.Build.VERSION.RELEASE;

        // States 1 to 4 map to wifi, 2G, 3G and 4G; any other value leaves "unknown".
        int state = NetUtils.getNetworkState(activity);
        network = "unknown";
        switch (state) {
            case 1:
                network = "wifi";
                break;
            case 2:
                network = "2G";
                break;
            case 3:
                network = "3G";
                break;

            case 4:
                network = "4G";
                break;
        }

        PackageManager pm = activity.getPackageManager();
        // If the lookup fails, appVer and versionCode keep their previous values, null and 0 on
        // the first call.
        try {
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            appVer = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        appEnv = "android";

        channelClass = WalleChannelReader.getChannel(activity.getApplicationContext());
        Log.i("LWSDK", "channelClass:" + channelClass);
        // A missing channel is stored as an empty string, so getChannelClass does not return null
        // once init has run.
        if(channelClass == null)channelClass = "";
        channelEntry = "";

        androidID = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.i("LWSDK", "Android ID: " + androidID);

        // deviceID is derived from androidID, so it changes whenever the Android ID does.
        deviceID = md5Decode32(androidID);

        sha1Sign = getCertificateFingerprint(activity);
    }
    
    /**
     * Encodes the text as UTF-8, hashes it with MD5 and writes each of the 16 bytes as two
     * lowercase hex digits, 32 characters in all; a byte of 0x05 is padded to "05". Both checked
     * exceptions are rethrown unchecked.
     */
    private static String md5Decode32(String content) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();

    }
}

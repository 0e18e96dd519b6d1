/*
 * Gathers hardware, OS, display, identifier, locale and time zone details into one DeviceInfo
 * object that callers read through getInfo. Filling it takes two steps: readScreenSize needs an
 * Activity and its window, while collect needs only a Context and ends with a blocking advertising
 * id lookup. DeviceInfoScheduler calls readScreenSize first, then hands the collector to
 * DeviceInfoTask, which calls collect on an executor thread. The private helpers turn every
 * failure into null, so one missing service or permission does not stop the rest of the
 * collection.
 */
package us.telmemex.sdk.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import us.telmemex.sdk.model.DeviceInfo;

/**
 * Собирает данные об устройстве пользователя,
 * см. http://developer.android.com/reference/android/os/Build.html
 */
final class DeviceInfoCollector {
    /**
     * Filled in place by both readScreenSize and collect; getInfo returns this same instance, not
     * a copy.
     */
    private final DeviceInfo info = new DeviceInfo();

    public final DeviceInfo getInfo() {
        return info;
    }

    /**
     * Получает user agent и размеры экрана в пикселах
     */
    public final void readScreenSize(Activity activity) {
        // получаем user agent,
        // нужен для рекламных сетей
        WebView webView = new WebView(activity);
        // The WebView is built only to read its default user agent string. Android requires a
        // WebView to be created on the UI thread, which is why this step is kept apart from
        // collect.
        String userAgentString = webView.getSettings().getUserAgentString();
        info.setWebViewUserAgent(userAgentString);

        // получаем размер экрана
        Rect r = new Rect();
        Window window = activity.getWindow();
        // The visible frame leaves out system decorations such as the status bar. For example, on
        // a 1920 px tall screen with a 63 px status bar, the work height is 1857, while collect
        // stores the full 1920 as the display height.
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        info.setDisplayWorkWidth(r.width());
        info.setDisplayWorkHeight(r.height());
    }

    /**
     * Читает информацию об устройстве
     */
    public final void collect(Context context) {
        DisplayMetrics metrics;
        ActivityManager activityManager;
        TelephonyManager telephonyManager;

        // читаем параметры устройства
        info.setBoard(android.os.Build.BOARD);
        info.setBootloader(android.os.Build.BOOTLOADER);
        info.setBrand(android.os.Build.BRAND);
        info.setCpuAbi(android.os.Build.CPU_ABI);
        info.setCpuAbi2(android.os.Build.CPU_ABI2);
        info.setDevice(android.os.Build.DEVICE);
        info.setDisplay(android.os.Build.DISPLAY);
        info.setFingerprint(android.os.Build.FINGERPRINT);
        info.setHardware(android.os.Build.HARDWARE);
        info.setHost(android.os.Build.HOST);
        info.setDeviceId(android.os.Build.ID);
        info.setManufacturer(android.os.Build.MANUFACTURER);
        info.setModel(android.os.Build.MODEL);
        info.setProduct(android.os.Build.PRODUCT);
        info.setRadio(android.os.Build.RADIO);
        info.setSerial(android.os.Build.SERIAL);
        info.setTags(android.os.Build.TAGS);
        // Build.TIME is milliseconds since the epoch, which is the unit the Date constructor
        // expects.
        info.setTime(new Date(android.os.Build.TIME));
        info.setType(android.os.Build.TYPE);
        info.setUser(android.os.Build.USER);

        // читаем информацию о версии Android
        info.setDalvikVersion(System.getProperty("java.vm.version"));
        info.setCodename(android.os.Build.VERSION.CODENAME);
        info.setIncremental(android.os.Build.VERSION.INCREMENTAL);
        info.setRelease(android.os.Build.VERSION.RELEASE);
        info.setSdkInt(android.os.Build.VERSION.SDK_INT);

        // плотность пикселов и размеры экрана
        metrics = context.getResources().getDisplayMetrics();
        info.setDisplayWidth(metrics.widthPixels);
        info.setDisplayHeight(metrics.heightPixels);

        // density is the scale against 160 dpi, so a densityDpi of 320 gives 2.0; xdpi and ydpi
        // are the reported physical pixels per inch on each axis.
        info.setDisplayDensity(metrics.density);
        info.setDisplayDpi(metrics.densityDpi);
        info.setDisplayXDpi(metrics.xdpi);
        info.setDisplayYDpi(metrics.ydpi);

        activityManager =
            (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in megabytes; it is left null when the system
        // service is unavailable.
        info.setMemoryClass(
            activityManager == null ? null : activityManager.getMemoryClass()
        );

        telephonyManager =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stores the platform phone type constant, or null when there is no telephony service.
        info.setPhoneType(
            telephonyManager == null ?
                null :
                telephonyManager.getPhoneType()
        );

        info.setMacAddress(readWifiMacAddress(context));
        info.setImei(readDeviceId(context));

        // Settings.Secure.getString returns null when the setting is absent, so the stored id may
        // be null.
        String androidId =
            Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID
            );
        info.setAndroidId(androidId);

        // читаем advertising id
        info.setAdverId(readAdvertisingId(context));

        // языковые настройки устройства
        info.setLocale(Locale.getDefault().toString());

        // настройки таймзоны
        info.setTimezoneName(TimeZone.getDefault().getDisplayName());
        // getRawOffset is in milliseconds and ignores daylight saving time; a zone at UTC+3 gives
        // 10800000.
        info.setTimezoneOffset(TimeZone.getDefault().getRawOffset());
        info.setTimezoneId(TimeZone.getDefault().getID());
    }

    /**
     * Any exception, such as a SecurityException when the phone state permission is not granted,
     * becomes null. A missing TelephonyManager also gives null.
     */
    private static String readDeviceId(Context context) {
        // читаем deviceId
        String deviceId;
        try {
            TelephonyManager telephonyManager =
                (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            deviceId = telephonyManager == null ?
                null :
                telephonyManager.getDeviceId();
        } catch (Exception ex) {
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * Returns null when there is no WifiManager, no connection info, or any exception.
     */
    private static String readWifiMacAddress(Context context) {
        // читаем mac address
        String macAddress;
        try {
            WifiManager wifiManager =
                (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                macAddress = null;
            } else {
                WifiInfo info = wifiManager.getConnectionInfo();
                macAddress = info == null ? null : info.getMacAddress();
            }
        } catch (Exception ex) {
            macAddress = null;
        }
        return macAddress;
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread, which holds because collect
     * runs from DeviceInfoTask. Any failure, for example Play services being unavailable, yields
     * null.
     */
    private static String readAdvertisingId(Context context) {
        // читаем advertising id
        String adId;
        try {
            AdvertisingIdClient.Info adInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(context);

            adId = adInfo == null ? null : adInfo.getId();
        } catch (Exception ex) {
            adId = null;
        }
        return adId;
    }
}

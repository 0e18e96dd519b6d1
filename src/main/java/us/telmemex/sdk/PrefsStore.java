/*
 * Persists the SDK's state in a private SharedPreferences file: a flag recording that the device
 * report went out, and the eight credential strings of the last config together with the time it
 * was taken. saveConfiguration and loadConfiguration both walk the CREDENTIALS key array by index,
 * and each edit is written with commit.
 */
package us.telmemex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.TimedContext;

/**
 * Keeps the SDK's state in the app's SharedPreferences: whether the device report was sent, and
 * the last config with its time.
 */
public final class PrefsStore {
    private static final String HARDWARE_DATA_SENT = "hardwareDataSent";
    private static final String CONFIG_TIME = "configTime";
    /**
     * Key i belongs to the i-th AdConfig field. The values array in saveConfiguration and the
     * positional constructor call in loadConfiguration follow this order, so reordering any one of
     * the three swaps credentials between networks.
     */
    private static final String[] CREDENTIALS = {
        "chartboostAppId", "chartboostAppSignature", "adcolonyAppId", "adcolonyAppZone",
        "applovinAppId", "vungleAppId", "unityAdsAppId", "startAppAppId"
    };

    private final SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("us.telmemex.sdk", Context.MODE_PRIVATE);
    }

    public boolean isHardwareDataSent() {
        return prefs.getBoolean(HARDWARE_DATA_SENT, false);
    }

    public void markHardwareDataSent() {
        // commit is synchronous, so the flag is on disk when this returns.
        prefs.edit().putBoolean(HARDWARE_DATA_SENT, true).commit();
    }

    public void saveConfiguration(TimedContext timed) {
        AdConfig c = timed.config;
        String[] values = {
            c.chartboostAppId, c.chartboostAppSignature, c.adcolonyAppId, c.adcolonyAppZone,
            c.applovinAppId, c.vungleAppId, c.unityAdsAppId, c.startAppAppId
        };
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < CREDENTIALS.length; i++) {
            // putString with null removes the key, so an absent credential stays absent.
            editor.putString(CREDENTIALS[i], values[i]);
        }
        // The time goes into the same edit as the credentials, as epoch milliseconds. Its presence
        // is the only sign loadConfiguration checks for.
        editor.putLong(CONFIG_TIME, timed.timestamp.getTime()).commit();
    }

    /**
     * Null when no config was saved.
     */
    public TimedContext loadConfiguration() {
        if (!prefs.contains(CONFIG_TIME)) {
            return null;
        }
        String[] v = new String[CREDENTIALS.length];
        for (int i = 0; i < CREDENTIALS.length; i++) {
            // A credential removed on save reads back as null here, so a network unconfigured
            // before a restart stays unconfigured.
            v[i] = prefs.getString(CREDENTIALS[i], null);
        }
        AdConfig config = new AdConfig(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
        // The default of 0 is never used, because CONFIG_TIME was checked above.
        return new TimedContext(config, new Date(prefs.getLong(CONFIG_TIME, 0)));
    }
}

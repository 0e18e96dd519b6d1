/*
 * Holds the eight credential strings of one config, one or two per ad network. The constructor
 * stores them without any check, so null and empty strings pass through unchanged.
 */
package us.telmemex.sdk.model;

/**
 * Credentials of the ad networks. A network whose credentials are null is not configured.
 */
public final class AdConfig {
    public final String chartboostAppId;
    public final String chartboostAppSignature;
    public final String adcolonyAppId;
    public final String adcolonyAppZone;
    public final String applovinAppId;
    public final String vungleAppId;
    public final String unityAdsAppId;
    public final String startAppAppId;

    /**
     * All parameters are Strings and are read by position. PrefsStore and Harness.config call this
     * constructor positionally, so a reordering here compiles but misplaces credentials.
     */
    public AdConfig(
            String chartboostAppId,
            String chartboostAppSignature,
            String adcolonyAppId,
            String adcolonyAppZone,
            String applovinAppId,
            String vungleAppId,
            String unityAdsAppId,
            String startAppAppId) {

        this.chartboostAppId = chartboostAppId;
        this.chartboostAppSignature = chartboostAppSignature;
        this.adcolonyAppId = adcolonyAppId;
        this.adcolonyAppZone = adcolonyAppZone;
        this.applovinAppId = applovinAppId;
        this.vungleAppId = vungleAppId;
        this.unityAdsAppId = unityAdsAppId;
        this.startAppAppId = startAppAppId;
    }
}

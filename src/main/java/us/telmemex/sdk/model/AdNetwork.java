/*
 * Lists the supported ad networks; fromName maps an exact constant name back and throws otherwise.
 */
package us.telmemex.sdk.model;

public enum AdNetwork {
    CHARTBOOST, ADCOLONY, APPLOVIN, VUNGLE, UNITY_ADS, STARTAPP;

    public static AdNetwork fromName(String name) {
        return AdNetwork.valueOf(name);
    }
}

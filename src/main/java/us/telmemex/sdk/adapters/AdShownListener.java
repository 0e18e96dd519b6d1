/*
 * Callback that receives the adapter whose ad was shown.
 */
package us.telmemex.sdk.adapters;

public interface AdShownListener {
    void onAdShown(final AdNetworkAdapter adapter);
}

/*
 * Callback that receives the adapter whose ad failed to load.
 */
package us.telmemex.sdk.adapters;

public interface AdFailedListener {
    void onAdFailed(final AdNetworkAdapter adapter);
}

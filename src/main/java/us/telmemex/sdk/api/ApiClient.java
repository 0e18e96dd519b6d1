/*
 * Talks to the SDK backend through HttpClient. It posts device info encrypted with AesEncryptor,
 * fetches the ad network credentials as an AdConfig stamped with the fetch time, and posts ad
 * events as a plain JSON array. Every request goes through execute, which refuses to send when
 * ConnectivityMonitor reports no connection, adds the app id and SDK version headers, and turns
 * any status other than 200 into an IOException. Callers see network, status and parse failures as
 * checked IOException or JSONException.
 */
package us.telmemex.sdk.api;

import android.net.Uri;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.telmemex.sdk.SdkComponents;
import us.telmemex.sdk.api.http.HttpClient;
import us.telmemex.sdk.api.http.HttpMethod;
import us.telmemex.sdk.api.http.HttpRequest;
import us.telmemex.sdk.api.http.HttpResponse;
import us.telmemex.sdk.network.ConnectivityMonitor;
import us.telmemex.sdk.model.AdConfig;
import us.telmemex.sdk.model.AdEvent;
import us.telmemex.sdk.model.DeviceInfo;
import us.telmemex.sdk.model.JsonSerializable;
import us.telmemex.sdk.model.TimedContext;
import us.telmemex.sdk.thread.BytesCodec;

public final class ApiClient {
    private final String appId;
    private final String baseUrl;
    private final String sdkVersion;
    private final AesEncryptor encryptor;
    private final HttpClient httpClient;
    private final ConnectivityMonitor connectivity;

    public ApiClient(
            final String appId,
            final String baseUrl,
            final String sdkVersion,
            final HttpClient httpClient,
            final AesEncryptor encryptor,
            final ConnectivityMonitor connectivity) {

        this.appId = appId;
        this.baseUrl = baseUrl;
        this.sdkVersion = sdkVersion;
        this.encryptor = encryptor;
        this.httpClient = httpClient;
        this.connectivity = connectivity;
    }

    public final void postDevice(final DeviceInfo device) throws IOException, JSONException {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        final byte[] rawContent = device.toJson().toString().getBytes();
        // A fresh IV for each post; it travels in the X-IV header, encoded with BytesCodec,
        // because CBC decryption needs the same IV.
        final byte[] iv = encryptor.generateIv();
        final byte[] encryptedContent = encryptor.encrypt(rawContent, iv);

        // The body is the Base64 text returned by encrypt, even though the declared type is
        // octet-stream.
        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(baseUrl + "/device")
                .setBody(encryptedContent)
                .addHeader("X-IV", BytesCodec.encode(iv))
                .addHeader("Content-Type", "application/octet-stream");

        // The response is discarded; only a failure, thrown as IOException, reaches the caller.
        execute(requestBuilder);
    }

    public final TimedContext fetchConfig() throws IOException, JSONException {
        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .setMethod(HttpMethod.GET)
                .setUrl(baseUrl + "/config");

        final HttpResponse response = execute(requestBuilder);
        final String json = new String(response.getBody());

        final JSONObject root = new JSONObject(json);
        // If the credentials object is missing, getJSONObject throws a JSONException.
        final JSONObject jsonCreds = root.getJSONObject("credentials");
        if (jsonCreds == null) {
            throw new IllegalStateException("credentials is null in json");
        }
        // Each credential is read by name through SdkComponents.getStringOrNull; the adapters'
        // isConfigured checks on these fields decide which networks can run.
        final String chartboostAppId = SdkComponents.getStringOrNull(jsonCreds, "chartboostAppId");
        final String chartboostAppSignature = SdkComponents.getStringOrNull(jsonCreds, "chartboostAppSignature");
        final String adcolonyAppId = SdkComponents.getStringOrNull(jsonCreds, "adcolonyAppId");
        final String adcolonyAppZone = SdkComponents.getStringOrNull(jsonCreds, "adcolonyAppZone");
        final String applovinAppId = SdkComponents.getStringOrNull(jsonCreds, "applovinAppId");
        final String vungleAppId = SdkComponents.getStringOrNull(jsonCreds, "vungleAppId");
        final String unityAdsAppId = SdkComponents.getStringOrNull(jsonCreds, "unityAdsAppId");
        final String startAppAppId = SdkComponents.getStringOrNull(jsonCreds, "startAppAppId");

        final AdConfig adConfig = new AdConfig(
                chartboostAppId,
                chartboostAppSignature,
                adcolonyAppId,
                adcolonyAppZone,
                applovinAppId,
                vungleAppId,
                unityAdsAppId,
                startAppAppId);
        // Pairs the config with the current time, recording when it was fetched.
        return new TimedContext(adConfig, new Date());
    }

    public final void postEvents(final List<AdEvent> events) throws IOException, JSONException {
        // Built with Uri.appendPath rather than the string concatenation used for the other
        // endpoints, so the segment is added after a slash and encoded.
        final Uri eventEndpoint = Uri.parse(baseUrl).buildUpon().appendPath("event").build();
        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(eventEndpoint.toString());

        final JSONArray jsonArray = new JSONArray();
        // Each event is serialised through JsonSerializable.toJson; an empty list posts an empty
        // array, [].
        for (JsonSerializable e : events) {
            jsonArray.put(e.toJson());
        }

        final byte[] content = jsonArray.toString().getBytes();
        requestBuilder
                .setBody(content)
                .addHeader("Content-Type", "application/json");

        execute(requestBuilder);
    }

    private HttpResponse execute(final HttpRequest.Builder requestBuilder) throws IOException {
        // Checked before the request is built, so with no connection nothing is sent and
        // HttpClient makes no attempts.
        if (!connectivity.isConnected()) {
            throw new IOException("no network connection");
        }

        // The shared headers are added here, so every endpoint sends them without setting them
        // itself.
        final HttpRequest request = requestBuilder
                .addHeader("X-App-Id", appId)
                .addHeader("X-Sdk-Version", sdkVersion)
                .build();
        final HttpResponse response = httpClient.send(request);
        // Only exactly 200 passes; a 204, for example, still raises an IOException.
        if (response.getStatusCode() != 200) {
            throw new IOException("wrong http response code: " + response.getStatusCode());
        }
        return response;
    }
}

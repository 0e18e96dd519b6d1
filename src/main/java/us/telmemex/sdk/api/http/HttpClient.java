/*
 * Sends an HttpRequest over HTTPS and returns the status code and full body, trying up to
 * maxAttempts times with retryDelayMs between tries. Each attempt opens a new connection set up
 * with the given SSL context and hostname verifier, the request's method and headers, the timeout
 * when it is positive, and the body for POST. The connection is closed after every attempt.
 */
package us.telmemex.sdk.api.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import us.telmemex.sdk.SdkComponents;

public final class HttpClient {
    private final HostnameVerifier hostnameVerifier;
    private final SSLContext sslContext;
    private final int timeoutMs;
    private final int maxAttempts;
    private final int retryDelayMs;

    public HttpClient(final int timeoutMs,
                      final int maxAttempts,
                      final int retryDelayMs,
                      final SSLContext sslContext,
                      final HostnameVerifier hostnameVerifier) {

        this.timeoutMs = timeoutMs;
        this.maxAttempts = maxAttempts;
        this.retryDelayMs = retryDelayMs;
        this.sslContext = sslContext;
        this.hostnameVerifier = hostnameVerifier;
    }

    // retries failed requests; the last failure is rethrown
    public final HttpResponse send(final HttpRequest request) throws IOException {
        // With maxAttempts 3 and retryDelayMs 500, a request that fails every time costs three
        // tries and two 500 ms sleeps, because the third failure throws before sleeping. If
        // maxAttempts is zero or less, the loop never runs and null is returned.
        for (int i = 0; i < maxAttempts; i++) {
            final URL url = new URL(request.getUrl());
            // This cast sits outside the try, so a non-https URL fails at once with
            // ClassCastException and is not retried; the same holds for a malformed URL rejected
            // by new URL.
            final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            try {
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
                connection.setHostnameVerifier(hostnameVerifier);

                connection.setRequestMethod(request.getMethod().name());
                connection.setDoInput(true);
                // Connecting and each read get the same timeoutMs limit.
                if (timeoutMs > 0) {
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                }
                for (Map.Entry<String, String> headerEntry : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
                }
                if (request.getMethod() == HttpMethod.POST) {
                    connection.setDoOutput(true);
                    final byte[] requestBytes = request.getBody();
                    final OutputStream os = connection.getOutputStream();
                    os.write(requestBytes);
                }

                // getInputStream throws for HTTP statuses of 400 and above, so those count as
                // failed attempts and are retried; other codes are returned for the caller to
                // judge.
                final InputStream in = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
                SdkComponents.copyStream(in, out);
                final byte[] content = out.toByteArray();
                return new HttpResponse(connection.getResponseCode(), content);

            } catch (Exception e) {
                // Earlier failures are swallowed and fall through to the sleep below.
                if (i == maxAttempts - 1) {
                    throw e;
                }
            } finally {
                // Disconnect runs after a success, a failure and the final rethrow alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            try {
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e) {
                // An interrupt stops retrying: it is kept on the thread and reaches the caller as
                // an IOException.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted between retries");
            }
        }
        return null;
    }
}

/*
 * Checks HttpClient's transport rules against the in-process backend. A client whose pinned
 * certificate or host name doesn't match is refused before any request is recorded, a non-200
 * reply surfaces as an IOException, and an interrupt already pending when a retrying send starts
 * ends it after one request. Each test builds its own client from CertificateUtils and Harness's
 * certificate.
 */
package us.telmemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.net.ssl.SSLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.telmemex.sdk.api.http.CertificateUtils;
import us.telmemex.sdk.api.http.HttpClient;
import us.telmemex.sdk.api.http.HttpMethod;
import us.telmemex.sdk.api.http.HttpRequest;

/** The pinned certificate, the host name check, and replies other than 200. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    @Rule
    public final Harness h = new Harness();

    @Test
    public void untrustedCertificateAndOtherHostAreRefused() throws Exception {
        HttpClient pinnedElsewhere = new HttpClient(5000, 1, 0,
                CertificateUtils.createSslContext(Harness.read("src/test/resources/untrusted.pem")),
                new CertificateUtils().createHostnameVerifier("localhost"));
        // The SSL context built from untrusted.pem can't validate the backend's certificate, so
        // the handshake fails with SSLException.
        assertThrows(SSLException.class, () -> pinnedElsewhere.send(get(h.url + "/config")));

        HttpClient trusted = new HttpClient(5000, 1, 0,
                CertificateUtils.createSslContext(Harness.CERTIFICATE),
                new CertificateUtils().createHostnameVerifier("localhost"));
        assertThrows(IOException.class, () ->
                trusted.send(get("https://127.0.0.1:" + h.backend.port() + "/config")));
        // Both refusals happen during the handshake, before any HTTP request is read, so the
        // backend must have recorded nothing.
        assertEquals(0, h.backend.requests().size());
    }

    @Test
    public void replyOtherThan200IsAnError() {
        assertThrows(IOException.class, () -> h.api(h.url, "unknown-app").fetchConfig());
        assertEquals(1, h.taken("/config").size());
    }

    @Test
    public void interruptBetweenTriesIsAnIOException() {
        HttpClient retrying = new HttpClient(5000, 2, 10,
                CertificateUtils.createSslContext(Harness.CERTIFICATE),
                new CertificateUtils().createHostnameVerifier("localhost"));
        Thread.currentThread().interrupt();
        assertThrows(InterruptedIOException.class, () -> retrying.send(get(h.url + "/config")));
        // Thread.interrupted also clears the flag, which keeps the interrupt from leaking into
        // later tests on this thread.
        assertTrue(Thread.interrupted());
        assertEquals(1, h.backend.requests().size());
    }

    private static HttpRequest get(String url) {
        return new HttpRequest.Builder().setMethod(HttpMethod.GET).setUrl(url).build();
    }
}

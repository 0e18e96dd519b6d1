/*
 * Builds the TLS pieces for a single pinned server. createSslContext parses one X.509 certificate
 * from text into an in-memory key store and returns a TLS context whose trust managers are built
 * from that store alone. createHostnameVerifier accepts a host only when it equals the given name
 * exactly. HttpClient applies both to each connection.
 */
package us.telmemex.sdk.api.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public final class CertificateUtils {
    public final HostnameVerifier createHostnameVerifier(final String serverHost) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(final String host, final SSLSession session) {
                // Plain case-sensitive string comparison; the session is not consulted.
                return host.equals(serverHost);
            }
        };
    }

    public static SSLContext createSslContext(final String certificateText) {
        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final InputStream in = new ByteArrayInputStream(certificateText.getBytes());
            final Certificate ca;
            try {
                ca = cf.generateCertificate(in);
            } finally {
                in.close();
            }

            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty store, which must happen before an entry
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

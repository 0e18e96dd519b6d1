// Stand-in for the SDK's backend server, which can't be had here: a small working replacement on
// the JDK alone. HTTPS on localhost with the key store beside this file; GET /config answers the
// credentials in stubs/apps/<X-App-Id>.json, POST /device decrypts the device report with the key
// in stubs/backend/aes.key, POST /event takes a JSON array of events. It prints a line for each
// request and keeps what it took, for tests that start it in-process.
// Run: java stubs/backend/BackendServer.java [port]   (from the project's folder; port 8443)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final Path STUBS = Paths.get("stubs");
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** One request that the server took; body is the decrypted JSON for /device. */
    public record Request(String method, String path, String appId, String sdkVersion, String body) {
    }

    private final HttpsServer server;
    private final byte[] key;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public BackendServer(int port) throws Exception {
        key = Base64.getDecoder().decode(Files.readString(STUBS.resolve("backend/aes.key")).trim());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(STUBS.resolve("backend/keystore.p12").toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Request> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String appId = exchange.getRequestHeaders().getFirst("X-App-Id");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String taken = null;
        int status = 404;
        String reply = "";

        if (method.equals("GET") && path.equals("/config")) {
            Path app = STUBS.resolve("apps").resolve(appId + ".json");
            if (appId != null && Files.isRegularFile(app)) {
                status = 200;
                reply = "{\"credentials\": " + Files.readString(app) + "}";
            }
        } else if (method.equals("POST") && path.equals("/device")) {
            try {
                taken = decrypt(body, exchange.getRequestHeaders().getFirst("X-IV"));
                status = 200;
            } catch (Exception e) {
                status = 400;
            }
        } else if (method.equals("POST") && path.equals("/event")) {
            taken = new String(body, StandardCharsets.UTF_8);
            status = 200;
        }

        Request request = new Request(method, path, appId,
                exchange.getRequestHeaders().getFirst("X-Sdk-Version"), taken);
        requests.add(request);
        System.out.println(status + " " + request);

        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String decrypt(byte[] body, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        byte[] encrypted = Base64.getMimeDecoder().decode(body);
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("backend stand-in on https://localhost:" + backend.port());
    }
}

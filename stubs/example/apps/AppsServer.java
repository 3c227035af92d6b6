// Stand-in for the more-apps server MoreAppsModule names (https://apps.example/api/data/apps): a JDK HTTPS server
// on this machine (the host is mapped to 127.0.0.1) serving the JSON MoreAppsProviderImpl parses, with a
// self-signed certificate for apps.example made by keytool; callers trust getKeyStore().
package example.apps;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppsServer {

    public static final String APPS_JSON = "{\"apps\":["
            + app("Night Notes", "Quick notes with a dark theme", "com.example.nightnotes", "notes.png",
            4.6, "100K+", "4.2 MB", "Free", "[\"Dark theme\",\"Widgets\"]") + ","
            + app("Route Timer", "Timings for runs and rides", "com.example.routetimer", "timer.png",
            4.2, "10K+", "7.9 MB", "$1.99", "[\"GPS\"]")
            + "]}";

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final KeyStore keyStore;

    private AppsServer(HttpsServer server, KeyStore keyStore) {
        this.server = server;
        this.keyStore = keyStore;
    }

    public static AppsServer start(int port) throws Exception {
        File file = File.createTempFile("apps-example", ".p12");
        file.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "apps", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=apps.example", "-ext", "SAN=dns:apps.example",
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        file.delete();

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/data/apps", exchange -> {
            byte[] body = APPS_JSON.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new AppsServer(server, keyStore);
    }

    /** The server's key and its certificate, for a client's TrustManagerFactory. */
    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void stop() {
        server.stop(0);
    }

    private static String app(String name, String description, String packageName, String image, double rating,
                              String downloads, String size, String price, String features) {
        return "{\"name\":\"" + name + "\",\"description\":\"" + description + "\","
                + "\"url\":\"https://play.google.com/store/apps/details?id=" + packageName + "\","
                + "\"imageUrl\":\"" + image + "\",\"rating\":" + rating + ",\"downloads\":\"" + downloads + "\","
                + "\"reviews\":\"1.2K\",\"size\":\"" + size + "\",\"price\":\"" + price + "\","
                + "\"lastUpdated\":\"2024-05-01\",\"features\":" + features + "}";
    }
}

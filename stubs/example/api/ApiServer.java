/*
 * Stand-in for the maker's app server at api.example, which can't be had here. It serves over
 * HTTPS the two paths that the app calls, from a table of apps that the run or test gives it:
 *   /apps/appversion.php?appid=ID&...  answers {"appinfo":[{"appversion":N,"whatsnew":"..."}]} for
 *                                      an app in the table, and {} for any other;
 *   /apps/installapp.php?code=..&appid=ID&...  records the report's parameters and answers
 *                                      {"title":"..."} with that app's title ("" if unknown).
 * The app reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts its certificate through
 * javax.net.ssl.trustStore; the pom sets both for the tests, which start it on port 443.
 * By hand: java -cp target/classes example.api.ApiServer PORT KEYSTORE PASSWORD ID=VERSION,WHATSNEW,TITLE ...
 */
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** One row of the table. */
    public static class App {
        final int appVersion;
        final String whatsNew;
        final String title;

        public App(int appVersion, String whatsNew, String title) {
            this.appVersion = appVersion;
            this.whatsNew = whatsNew;
            this.title = title;
        }
    }

    private final Map<String, App> apps;
    private final List<Map<String, String>> installReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpsServer server;

    public ApiServer(Map<String, App> apps, int port, InputStream keyStore, char[] password) throws Exception {
        this.apps = apps;
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(keyStore, password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/apps/appversion.php", this::appVersion);
        server.createContext("/apps/installapp.php", this::installApp);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of every install report received so far, oldest first. */
    public List<Map<String, String>> installReports() {
        return new ArrayList<Map<String, String>>(installReports);
    }

    private void appVersion(HttpExchange exchange) throws IOException {
        App app = apps.get(query(exchange).get("appid"));
        answer(exchange, app == null ? "{}"
                : "{\"appinfo\":[{\"appversion\":" + app.appVersion + ",\"whatsnew\":" + quote(app.whatsNew) + "}]}");
    }

    private void installApp(HttpExchange exchange) throws IOException {
        Map<String, String> report = query(exchange);
        installReports.add(report);
        App app = apps.get(report.get("appid"));
        answer(exchange, "{\"title\":" + quote(app == null ? "" : app.title) + "}");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, App> apps = new HashMap<String, App>();
        for (int i = 3; i < args.length; i++) {
            String[] row = args[i].split("=", 2)[1].split(",", 3);
            apps.put(args[i].split("=", 2)[0], new App(Integer.parseInt(row[0]), row[1], row[2]));
        }
        try (InputStream keyStore = new FileInputStream(args[1])) {
            new ApiServer(apps, Integer.parseInt(args[0]), keyStore, args[2].toCharArray()).start();
        }
    }
}

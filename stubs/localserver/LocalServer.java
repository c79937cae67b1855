/*
 * Replacement for the app's web server (TaskConfig's services, the HUD check service) with plain
 * stand-ins for the AMap and Baidu web APIs, on the JDK's com.sun.net.httpserver. Every reply of
 * the app's own services is the envelope {"code": 0 | error, "message": text, "data": payload}
 * that task.web.extra.AbsWebResponseResult reads. The work is done over the in-memory Store.
 *
 * Run: java -cp <classes and org.json> localserver.LocalServer PORT, then point the app at it with
 * -Dgooddriver.server.url=http://127.0.0.1:PORT/ . Tests use LocalServer.start(0).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalServer {

    public static final String PROPERTY = "gooddriver.server.url";

    private final HttpServer server;
    private final Store store;
    private final Services services;

    private LocalServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.services = new Services(store);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts on a loopback port (0 for a free one) with an empty store. */
    public static LocalServer start(int port) throws IOException {
        return start(port, new Store());
    }

    /** Starts on a loopback port over an existing store (a restart keeps the data). */
    public static LocalServer start(int port, Store store) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new LocalServer(server, store);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The root URL, with a trailing slash, for the gooddriver.server.url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = start(port);
        // a small vehicle dictionary, so that a vehicle can be added from the app
        String[][] dictionary = {{"大众", "朗逸", "2019款 1.5L 自动"}, {"大众", "速腾", "2020款 1.4T 自动"},
                {"丰田", "卡罗拉", "2019款 1.2T CVT"}, {"本田", "思域", "2020款 1.5T CVT"}};
        for (String[] row : dictionary) server.getStore().addDictVehicle(row[0], row[1], row[2]);
        System.out.println("local server at " + server.getUrl() + " (run the app with -D" + PROPERTY + "=" + server.getUrl() + ")");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/")) path = path.substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String token = exchange.getRequestHeaders().getFirst("token");
        Services.Reply reply;
        try {
            reply = services.handle(exchange.getRequestMethod(), path, query, body, contentType, token);
        } catch (Exception e) {
            reply = Services.Reply.error(Services.CODE_BAD_REQUEST, "请求参数错误");
        }
        if (reply == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no service at /" + path).getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, reply.contentType, reply.body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(key, value);
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

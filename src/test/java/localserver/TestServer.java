package localserver;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the replacement server for a test class on the port the gooddriver.server.url setting
 * already names (the app reads that setting once per run), or on a free one the first time.
 * A port the previous class has just stopped may still be held for a moment, so binding is retried.
 */
public final class TestServer {
    private TestServer() {
    }

    public static LocalServer start() throws IOException, InterruptedException {
        String url = System.getProperty(LocalServer.PROPERTY);
        int port = url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                LocalServer server = LocalServer.start(port);
                System.setProperty(LocalServer.PROPERTY, server.getUrl());
                return server;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }
}

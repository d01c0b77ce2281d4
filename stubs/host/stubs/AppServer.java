// Stand-in for the app's servers (bingo-data.example, history.example, data.example,
// charts.example, apps.example), which cannot be had here: one HTTP server on 127.0.0.1 that serves
// the files of a data folder, by the last part of the request's path (404 where there is none), and
// records the query of each regAndroid.php registration. While it runs, the app's https requests
// to any *.example host go to it; the URLs in the app stay as they are.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer implements Closeable {
    /** JVM-wide, since each Robolectric sandbox loads this class anew. */
    private static final String PORT_PROPERTY = "stubs.appserver.port";
    private final HttpServer server;
    private final List<String> registrations = new CopyOnWriteArrayList<>();

    public AppServer(Path dataFolder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("regAndroid.php")) {
                registrations.add(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            } else if (!name.isEmpty() && Files.isRegularFile(dataFolder.resolve(name))) {
                send(exchange, 200, Files.readAllBytes(dataFolder.resolve(name)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        routeExampleHosts(server.getAddress().getPort());
    }

    /** The queries of the registrations received, in order. */
    public List<String> registrations() {
        return registrations;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized void routeExampleHosts(int port) {
        if (System.getProperty(PORT_PROPERTY) == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().endsWith(".example")) {
                        throw new IOException("no network here: " + url);
                    }
                    int to = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                    return new URL("http", "127.0.0.1", to, url.getFile()).openConnection();
                }
            } : null);
        }
        System.setProperty(PORT_PROPERTY, Integer.toString(port));
    }
}

/*
 * Stand-in for the wallpapers' image host, which can't be had here: an HTTP server on a loopback
 * port that serves the files of a folder (stubs/wallpapers) by the request's path, 404 for a path
 * it lacks. The app's URLs keep their host name; pointing the JVM's http.proxyHost and
 * http.proxyPort at this server sends their requests here, in absolute form.
 * Run: java -cp target/classes imagehost.ImageHost PORT stubs/wallpapers
 */
package imagehost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ImageHost {

    /** Starts serving folder on the loopback port (0 takes a free one); see getAddress().getPort(). */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                // Not image/*: the JVM's URL.getContent() returns a stream only for other types.
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }
}

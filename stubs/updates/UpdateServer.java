// Stand-in for the update server that http://updates.example names: a small HTTP server on loopback.
// It answers /apps/update?chl=..&pack=.. with {"ret":200,"msg":<version code>} for the packages it is
// given, and with ret 404 for any other. The app reaches it through the JVM's proxy settings:
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Run: java -cp target/classes updates.UpdateServer <port> <package>=<versionCode> ...
package updates;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        Map<String, Integer> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=");
            versions.put(pair[0], Integer.parseInt(pair[1]));
        }
        HttpServer server = start(Integer.parseInt(args[0]), versions);
        System.out.println("update server on 127.0.0.1:" + server.getAddress().getPort() + " " + versions);
    }

    /** Starts the server on loopback; port 0 takes a free one. */
    public static HttpServer start(int port, final Map<String, Integer> versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps/update", exchange -> {
            String pack = null;
            String query = exchange.getRequestURI().getQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("pack=")) {
                    pack = param.substring(5);
                }
            }
            Integer version = versions.get(pack);
            String body = version == null ? "{\"ret\":404,\"msg\":0}" : "{\"ret\":200,\"msg\":" + version + "}";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}

/*
 * A stand-in for Bitbucket's REST API (the real server cannot be had here), for tests and the
 * README's example. It serves, on a port of this machine, the records of a JSON data file: an
 * object whose keys are endpoint paths such as "repositories/acme/widgets/issues". A key holding
 * an array is served a page at a time ({"values": [...], "next": "..."}, pagelen from the request
 * or the default); a key holding an object is served as it is; any other path answers 404.
 * It does not evaluate Bitbucket's q, fields or sort parameters: the connector re-checks its WHERE
 * on the rows it gets. Start: java -cp "target/lib/*" stubs/BitbucketStandIn.java PORT DATAFILE [PAGELEN]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class BitbucketStandIn {
    private final HttpServer server;
    private final JSONObject data;
    private final int pageLength;

    private BitbucketStandIn(HttpServer server, JSONObject data, int pageLength) {
        this.server = server;
        this.data = data;
        this.pageLength = pageLength;
    }

    /** Serves the data file on the port of localhost (0: any free port), pageLength records a page by default. */
    public static BitbucketStandIn start(int port, Path dataFile, int pageLength) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        BitbucketStandIn standIn = new BitbucketStandIn(server, new JSONObject(Files.readString(dataFile)), pageLength);
        server.createContext("/", standIn::answer);
        server.start();
        return standIn;
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(2\\.0/)?", "");
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        Object found = this.data.opt(path);
        int status = 200;
        String body;
        if (found instanceof JSONArray) {
            body = page((JSONArray) found, query, exchange).toString();
        } else if (found instanceof JSONObject) {
            body = found.toString();
        } else {
            status = 404;
            body = new JSONObject().put("type", "error")
                    .put("error", new JSONObject().put("message", "Resource not found: " + path)).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject page(JSONArray records, Map<String, String> query, HttpExchange exchange) {
        int length = query.containsKey("pagelen") ? Integer.parseInt(query.get("pagelen")) : this.pageLength;
        int number = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JSONArray values = new JSONArray();
        for (int i = (number - 1) * length; i < Math.min(records.length(), number * length); i++) {
            values.put(records.get(i));
        }
        JSONObject page = new JSONObject().put("pagelen", length).put("page", number)
                .put("size", records.length()).put("values", values);
        if (number * length < records.length()) {
            query.put("page", String.valueOf(number + 1));
            StringBuilder next = new StringBuilder("http://" + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getRawPath());
            query.forEach((name, value) -> next.append(next.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(value));
            page.put("next", next.toString());
        }
        return page;
    }

    public static void main(String[] args) throws IOException {
        BitbucketStandIn standIn = start(Integer.parseInt(args[0]), Path.of(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 10);
        System.out.println("Bitbucket stand-in serving " + args[1] + " on http://localhost:" + standIn.port() + "/2.0/");
    }
}

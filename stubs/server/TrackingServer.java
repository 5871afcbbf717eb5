// Stand-in for the tracking report server, on 127.0.0.1 (default port 48887):
//   java stubs/server/TrackingServer.java [port]
// POST /reportData keeps and prints each body. Circle-select: POST /cgi/hmapi/circleChoose/insertOrUpdate
// keeps the note of args.widgetID; POST /cgi/hmapi/circleChoose/getConfig answers the one kept, or null.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackingServer {
    static final List<String> reports = new ArrayList<>();
    static final Map<String, String> configs = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 48887;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getPath() : "";
            String data;
            synchronized (configs) {
                if (path.equals("/reportData")) {
                    reports.add(body);
                    System.out.println("reportData " + body);
                    data = "null";
                } else if (path.equals("/cgi/hmapi/circleChoose/getConfig")) {
                    data = configs.getOrDefault(field(body, "widgetID"), "null");
                } else if (path.equals("/cgi/hmapi/circleChoose/insertOrUpdate")) {
                    String id = field(body, "widgetID");
                    configs.put(id, "{\"widgetID\":" + id + ",\"note\":" + field(body, "note")
                            + ",\"updateUID\":" + field(body, "updateUID") + "}");
                    System.out.println("insertOrUpdate " + configs.get(id));
                    data = "{\"widgetID\":" + id + "}";
                } else {
                    data = null;
                }
            }
            byte[] reply = (data == null ? "{\"code\":404,\"message\":\"not found\"}"
                    : "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(data == null ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("TrackingServer on http://127.0.0.1:" + port);
    }

    /** The named string field as JSON (quoted, escapes kept), or JSON null when it is absent. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\")").matcher(json);
        return m.find() ? m.group(1) : "null";
    }
}

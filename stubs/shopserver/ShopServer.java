// Replacement for the shop's app server, which can't be had here: answers the app's two calls,
// POST /app/register.php (records regId and usu_pk) and GET /app/xml_notificacions.php (the notices
// handed to it for that usu_pk, as UTF-8 XML). proxyHere() points this JVM's HTTP at it.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    private final HttpServer server;
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<String[]>> notices = Collections.synchronizedMap(new HashMap<>());

    public ShopServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/register.php", this::register);
        server.createContext("/app/xml_notificacions.php", this::notices);
        server.start();
    }

    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Each registration posted so far, as its form fields. */
    public List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    /** A notice for the user usuPk; img may be null. */
    public void addNotice(String usuPk, String data, String desc, String img) {
        notices.computeIfAbsent(usuPk, k -> new ArrayList<>()).add(new String[] {data, desc, img});
    }

    private void register(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        registrations.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        answer(exchange, 200, "OK");
    }

    private void notices(HttpExchange exchange) throws IOException {
        String usuPk = form(exchange.getRequestURI().getRawQuery()).get("usu_pk");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<comunicats>\n");
        for (String[] notice : notices.getOrDefault(usuPk, List.of())) {
            xml.append("<comunicat><data>").append(escape(notice[0]))
                    .append("</data><desc>").append(escape(notice[1])).append("</desc>");
            if (notice[2] != null) {
                xml.append("<img>").append(escape(notice[2])).append("</img>");
            }
            xml.append("</comunicat>\n");
        }
        answer(exchange, 200, xml.append("</comunicats>\n").toString());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

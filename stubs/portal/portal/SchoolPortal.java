package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the school portal, which can't be had here: a small JDK-only HTTP server on this
 * machine that answers the calls the staff app makes. Staff accounts come from a CSV file
 * (stubs/portal/staff.csv); every sign-in gets a fresh session token and PHPSESSID, every later
 * call checks them, and push tokens are kept per user.
 *
 * Start: java stubs/portal/portal/SchoolPortal.java [port] [accounts.csv]
 */
public class SchoolPortal {

    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** PHPSESSID → {username, session token}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pushTokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    private SchoolPortal(int port, Path accountsCsv) throws IOException {
        List<String> lines = Files.readAllLines(accountsCsv, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] values = line.split(",", -1);
            Map<String, String> account = new HashMap<>();
            for (int i = 0; i < columns.length; i++) account.put(columns[i], values[i]);
            accounts.put(account.get("username"), account);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SchoolPortal start(int port, Path accountsCsv) throws IOException {
        return new SchoolPortal(port, accountsCsv);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public List<String> pushTokens(String username) {
        return pushTokens.getOrDefault(username, List.of());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        try {
            switch (path) {
                case "/api_login.php":
                    login(ex, form(body(ex)));
                    break;
                case "/validate_session.php":
                    String sid = cookie(ex, "PHPSESSID");
                    String[] s = sid == null ? null : sessions.get(sid);
                    if (s != null && s[0].equals(query.get("username")) && s[1].equals(query.get("session_token"))) {
                        Map<String, String> a = accounts.get(s[0]);
                        send(ex, 200, "application/json", "{\"valid\":true,\"staff\":{\"first_name\":"
                                + json(a.get("first_name")) + ",\"last_name\":" + json(a.get("last_name")) + "}}");
                    } else {
                        send(ex, 401, "application/json", "{\"valid\":false}");
                    }
                    break;
                case "/api/notifications/save_token.php":
                    Map<String, String> f = form(body(ex));
                    String user = f.get("username"), token = f.get("token");
                    if (!accounts.containsKey(user) || token == null || token.isEmpty()) {
                        send(ex, 400, "application/json", "{\"status\":\"error\",\"message\":\"unknown user or no token\"}");
                        break;
                    }
                    List<String> kept = pushTokens.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
                    if (!kept.contains(token)) kept.add(token);
                    send(ex, 200, "application/json", "{\"status\":\"success\"}");
                    break;
                default:
                    page(ex, path, query);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void login(HttpExchange ex, Map<String, String> f) throws IOException {
        Map<String, String> a = accounts.get(f.getOrDefault("username", ""));
        if (a == null || !a.get("password").equals(f.get("password"))) {
            send(ex, 200, "application/json", "{\"status\":\"error\",\"message\":\"Invalid username or password\"}");
            return;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        sessions.put(sid, new String[]{a.get("username"), token});
        StringBuilder staff = new StringBuilder();
        for (String k : Arrays.asList("first_name", "last_name", "role", "department", "designation", "branch",
                "profile_pic", "today_classes", "students_present", "leave_days")) {
            staff.append(staff.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(a.get(k)));
        }
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        send(ex, 200, "application/json", "{\"status\":\"success\",\"session_token\":" + json(token)
                + ",\"staff\":" + staff + "}}");
    }

    /** Any other page: a small HTML page naming the page and the staff member, for a live session. */
    private void page(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String user = query.get("username"), token = query.get("session_token");
        boolean live = sessions.values().stream().anyMatch(s -> s[0].equals(user) && s[1].equals(token));
        if (!path.endsWith(".php")) {
            send(ex, 404, "text/plain", "Not found");
        } else if (!live) {
            send(ex, 401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        } else {
            Map<String, String> a = accounts.get(user);
            send(ex, 200, "text/html", "<html><body><h1>" + path.substring(1) + "</h1><p>"
                    + a.get("first_name") + " " + a.get("last_name") + "</p></body></html>");
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path csv = Paths.get(args.length > 1 ? args[1] : "stubs/portal/staff.csv");
        System.out.println("School portal stand-in at " + start(port, csv).baseUrl());
    }
}

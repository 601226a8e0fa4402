package com.net.my.calendar.ovulation.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN, not part of the app: a small replacement for the app's backup server
 * (AppConstants.HOST_MAIN), which cannot be reached. Written from what the app sends and expects
 * (service.ApiService), for manual runs and tests on this machine:
 * <ul>
 * <li>POST /api/user (JSON User) stores the body under the KING_EMAIL header;</li>
 * <li>GET /api/user returns what was last stored for that e-mail (404 if nothing);</li>
 * <li>POST /api/send_mail (form fields title, body) records a mail to the KING_EMAIL address in
 * the outbox instead of sending it; GET /outbox lists the recorded mails as JSON.</li>
 * </ul>
 * A request without KING_EMAIL gets 400. Data lives in memory only.
 * Run: java com.net.my.calendar.ovulation.server.BackupServer [port] (default 8080), then start
 * the app or the tests with -Dovulation.host=http://127.0.0.1:port/
 */
public class BackupServer {

    /** One recorded send-mail request. */
    public static class Mail {
        public final String to;
        public final String title;
        public final String body;

        Mail(String to, String title, String body) {
            this.to = to;
            this.title = title;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final List<Mail> mOutbox = new CopyOnWriteArrayList<>();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    /** Binds 127.0.0.1 on port (0 picks a free port); call start(). */
    public BackupServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/user", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                user(exchange);
            }
        });
        mServer.createContext("/api/send_mail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendMail(exchange);
            }
        });
        mServer.createContext("/outbox", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, mGson.toJson(outbox()));
            }
        });
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL to give the app as the "ovulation.host" system property. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The mails recorded so far, oldest first. */
    public List<Mail> outbox() {
        return new ArrayList<>(mOutbox);
    }

    private void user(HttpExchange exchange) throws IOException {
        String email = exchange.getRequestHeaders().getFirst("KING_EMAIL");
        if (email == null) {
            reply(exchange, 400, "{\"error\":\"KING_EMAIL missing\"}");
        } else if ("GET".equals(exchange.getRequestMethod())) {
            String data = mUsers.get(email);
            if (data == null) {
                reply(exchange, 404, "{\"error\":\"no backup\"}");
            } else {
                reply(exchange, 200, data);
            }
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String body = read(exchange);
            try {
                if (mGson.fromJson(body, JsonObject.class) == null) {
                    throw new JsonParseException("empty");
                }
            } catch (JsonParseException e) {
                reply(exchange, 400, "{\"error\":\"not a JSON object\"}");
                return;
            }
            mUsers.put(email, body);
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 405, "{}");
        }
    }

    private void sendMail(HttpExchange exchange) throws IOException {
        String email = exchange.getRequestHeaders().getFirst("KING_EMAIL");
        if (email == null) {
            reply(exchange, 400, "{\"error\":\"KING_EMAIL missing\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{}");
            return;
        }
        String title = null;
        String body = null;
        for (String pair : read(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if ("title".equals(kv[0])) {
                title = value;
            } else if ("body".equals(kv[0])) {
                body = value;
            }
        }
        mOutbox.add(new Mail(email, title, body));
        System.out.println("mail to " + email + ": " + title);
        reply(exchange, 200, "{}");
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        BackupServer server = new BackupServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Backup server stand-in at " + server.url());
    }
}

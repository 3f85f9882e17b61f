/*
 * Small working replacement for the web app's server, which is not here: an HTTPS server on
 * 127.0.0.1 (port 443, or the system property sync.server.port) that takes
 * POST /api/contacts/sync-token/use. Each sync token it was started with works once; it answers
 * with the posted phones that belong to its registered users. Its key is the one that
 * javax.net.ssl.keyStore names.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncServer {
    private final Set<String> tokens;
    private final Set<String> registeredPhones;
    private final HttpsServer server;

    /** The headers and contacts of the last sync that the server took. */
    public volatile Headers lastHeaders;
    public volatile JSONArray lastContacts;

    public SyncServer(Collection<String> tokens, Collection<String> registeredPhones) throws Exception {
        this.tokens = new HashSet<>(tokens);
        this.registeredPhones = new HashSet<>(registeredPhones);
        server = HttpsServer.create(
                new InetSocketAddress("127.0.0.1", Integer.getInteger("sync.server.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api/contacts/sync-token/use", this::useToken);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void useToken(HttpExchange exchange) throws IOException {
        int status = 401;
        JSONObject answer = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (useOnce(exchange.getRequestHeaders().getFirst("X-Sync-Token"))) {
                JSONArray contacts = new JSONObject(new String(
                        exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("contacts");
                JSONArray matches = new JSONArray();
                for (int i = 0; i < contacts.length(); i++) {
                    String phone = contacts.getJSONObject(i).getString("phone");
                    if (registeredPhones.contains(phone)) {
                        matches.put(new JSONObject().put("phone", phone));
                    }
                }
                answer.put("matches", matches);
                lastHeaders = exchange.getRequestHeaders();
                lastContacts = contacts;
                status = 200;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean useOnce(String token) {
        return token != null && tokens.remove(token);
    }
}

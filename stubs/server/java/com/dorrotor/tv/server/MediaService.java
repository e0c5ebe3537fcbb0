/*
 * Stand-in for the media service: the real one cannot be had here. One small HTTPS server on
 * 127.0.0.1:443 answers the paths the app requests, from the data file data.json beside it.
 * Request fields tk and uid are read with the app's own TokenEncoder scheme, and what the app
 * decrypts (stream URLs, source URLs and scripts, the ad ids) is encrypted with it. The key files
 * login.txt and xxx.txt are never served.
 */
package com.dorrotor.tv.server;

import com.dorrotor.tv.app.utilidades.TokenEncoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MediaService {
    /** Set once the server runs; a system property, so it holds for the whole JVM. */
    private static final String STARTED = "media.service.started";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern ITEM = Pattern.compile("/v/2\\.7/(iptv/canal|vod/pelicula|vod/serie)/(\\d+)/");
    private static final Pattern PLAYER = Pattern.compile("/v/2\\.7/player/(fuentes|opciones)/([^/]+)/");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private final TokenEncoder encoder = new TokenEncoder();
    private final JsonObject data;

    private MediaService(JsonObject data) {
        this.data = data;
    }

    /**
     * Starts the server once per JVM, its threads daemons. The files are read from the directory
     * named by the system property media.service.dir, else from stubs/server under the working
     * directory.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                File dir = new File(System.getProperty("media.service.dir", "stubs/server"));
                JsonObject data;
                try (Reader reader = Files.newBufferedReader(new File(dir, "data.json").toPath(), StandardCharsets.UTF_8)) {
                    data = JsonParser.parseReader(reader).getAsJsonObject();
                }
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
                    keyStore.load(in, PASSWORD);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);

                final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                final MediaService service = new MediaService(data);
                server.createContext("/", service::handle);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "media-service");
                    thread.setDaemon(true);
                    return thread;
                }));
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = new Thread(server::start, "media-service-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.setProperty(STARTED, "true");
            } catch (java.net.BindException e) {
                // Another test run on this machine already serves the same data.
                System.setProperty(STARTED, "elsewhere");
            } catch (Exception e) {
                throw new IllegalStateException("media service stand-in did not start", e);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = readForm(exchange);
            // Test hooks: media.service.down=true answers every request with 503; the token path records fecha_puntos.
            if (Boolean.getBoolean("media.service.down")) {
                send(exchange, 503, "text/plain", "Service unavailable");
            } else if (path.endsWith("login.txt") || path.endsWith("xxx.txt")) {
                send(exchange, 403, "text/plain", "Forbidden");
            } else if (path.startsWith("/images/")) {
                // Every path under /images/ gets the same fixed PNG bytes, whatever image was
                // asked for, unlike a real image host, which answers each path with its own image.
                send(exchange, 200, "image/png", PNG);
            } else if (path.startsWith("/live/") && path.endsWith(".m3u8")) {
                // The playlist lists no media segments and is closed at once by EXT-X-ENDLIST, so
                // a player that loads it has nothing to play, unlike an HLS live playlist, which
                // names segments and carries no end tag while the stream goes on.
                send(exchange, 200, "application/x-mpegURL",
                        "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-ENDLIST\n");
            } else if (path.startsWith("/web/") || path.matches("/(app-info|preguntas|privacidad)/")) {
                send(exchange, 200, "text/html", page(path));
            } else if (path.startsWith("/v/2.7/player/")) {
                player(exchange, path);
            } else if (path.equals("/v/2.7/general/tk/")) {
                System.setProperty("media.service.last.fecha_puntos", String.valueOf(form.get("fecha_puntos")));
                if (readToken(form.get("tk")) == null) {
                    send(exchange, 403, "text/plain", "Forbidden");
                } else {
                    sendJson(exchange, token());
                }
            } else if (path.startsWith("/v/2.7/")) {
                if (readToken(form.get("tk")) == null || readUid(form.get("uid")) == null) {
                    send(exchange, 403, "text/plain", "Forbidden");
                } else {
                    api(exchange, path);
                }
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Error");
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws Exception {
        switch (path) {
            case "/v/2.7/general/contacto/":
                send(exchange, 200, "text/plain", data.get("contacto").getAsString());
                return;
            case "/v/2.7/iptv/canales/":
                sendJson(exchange, channelList(data.getAsJsonObject("canales")));
                return;
            case "/v/2.7/iptv/canales-adulto/":
                sendJson(exchange, channelList(data.getAsJsonObject("canales_adulto")));
                return;
            case "/v/2.7/iptv/eventos/": {
                JsonObject answer = new JsonObject();
                answer.add("eventos", data.get("eventos"));
                sendJson(exchange, answer);
                return;
            }
            case "/v/2.7/vod/peliculas/":
                sendJson(exchange, vodList(data.getAsJsonObject("peliculas"), "peliculas"));
                return;
            case "/v/2.7/vod/series/":
                sendJson(exchange, vodList(data.getAsJsonObject("series"), "series"));
                return;
            case "/v/2.7/vod/animes/":
                sendJson(exchange, vodList(data.getAsJsonObject("animes"), "animes"));
                return;
            default:
        }
        Matcher item = ITEM.matcher(path);
        if (item.matches()) {
            int id = Integer.parseInt(item.group(2));
            JsonObject answer = new JsonObject();
            JsonObject found = null;
            if (item.group(1).equals("iptv/canal")) {
                found = find(id, data.getAsJsonObject("canales"), "canales");
                if (found == null) {
                    found = find(id, data.getAsJsonObject("canales_adulto"), "canales");
                }
                if (found != null) {
                    answer.add("canal", stream(found));
                }
            } else if (item.group(1).equals("vod/pelicula")) {
                found = find(id, data.getAsJsonObject("peliculas"), "peliculas");
                if (found != null) {
                    answer.add("pelicula", vodItem(found, true));
                }
            } else {
                // Animes have the series' detail shape and are found here too.
                found = find(id, data.getAsJsonObject("series"), "series");
                if (found == null) {
                    found = find(id, data.getAsJsonObject("animes"), "animes");
                }
                if (found != null) {
                    answer.add("serie", vodItem(found, true));
                }
            }
            if (found != null) {
                sendJson(exchange, answer);
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found");
    }

    /** The web player's lists: fuentes [{file, label}] (tipo 5), opciones [{url, name}] (tipo 6). */
    private void player(HttpExchange exchange, String path) throws IOException {
        Matcher matcher = PLAYER.matcher(path);
        JsonElement list = matcher.matches() ? data.getAsJsonObject(matcher.group(1)).get(matcher.group(2)) : null;
        if (list == null) {
            send(exchange, 404, "text/plain", "Not found");
        } else {
            send(exchange, 200, "application/json", list.toString());
        }
    }

    /** {"OK": {version, pub, tk, ads, modal, url}}; ads is the encrypted JSON array of six ids. */
    private JsonObject token() throws Exception {
        JsonObject settings = data.getAsJsonObject("token");
        JsonObject ok = new JsonObject();
        ok.addProperty("version", settings.get("version").getAsString());
        // A test may turn the ads on with the system property media.service.pub.
        ok.addProperty("pub", System.getProperty("media.service.pub", settings.get("pub").getAsString()));
        ok.addProperty("tk", settings.get("tk").getAsString());
        ok.addProperty("ads", encrypt(settings.get("ads").toString()));
        ok.addProperty("modal", settings.get("modal").getAsString());
        ok.addProperty("url", settings.get("url").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("OK", ok);
        return answer;
    }

    /** {"canales": [...], "generos": [...]}, the channels without their stream. */
    private JsonObject channelList(JsonObject section) {
        JsonArray channels = new JsonArray();
        for (JsonElement element : section.getAsJsonArray("canales")) {
            JsonObject channel = element.getAsJsonObject().deepCopy();
            channel.remove("stream");
            channels.add(channel);
        }
        JsonObject answer = new JsonObject();
        answer.add("canales", channels);
        answer.add("generos", section.get("generos"));
        return answer;
    }

    /** One channel's stream: url (encrypted), nombre, imagen, ua, tipo (4 = web player). */
    private JsonObject stream(JsonObject channel) throws Exception {
        JsonObject stream = channel.getAsJsonObject("stream");
        JsonObject answer = new JsonObject();
        answer.addProperty("url", encrypt(stream.get("url").getAsString()));
        answer.addProperty("nombre", channel.get("nombre").getAsString());
        answer.addProperty("imagen", channel.get("imagen").getAsString());
        answer.addProperty("ua", stream.get("ua").getAsString());
        answer.addProperty("tipo", stream.get("tipo").getAsInt());
        return answer;
    }

    private JsonObject vodList(JsonObject section, String key) throws Exception {
        JsonArray items = new JsonArray();
        for (JsonElement element : section.getAsJsonArray(key)) {
            items.add(vodItem(element.getAsJsonObject(), false));
        }
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        answer.add("generos", section.get("generos"));
        return answer;
    }

    /**
     * A movie, series or anime as the app reads it: imagenes as the text of a JSON array, url as
     * the text of its source array (url and onPageFinished encrypted), and in the detail the
     * series' seasons as the text of their array under temporada.
     */
    private JsonObject vodItem(JsonObject stored, boolean detail) throws Exception {
        JsonObject item = stored.deepCopy();
        item.remove("fuentes");
        item.remove("temporadas");
        item.addProperty("imagenes", stored.get("imagenes").toString());
        item.addProperty("url", sources(stored.getAsJsonArray("fuentes")));
        if (detail && stored.has("temporadas")) {
            JsonArray seasons = new JsonArray();
            for (JsonElement element : stored.getAsJsonArray("temporadas")) {
                JsonObject season = element.getAsJsonObject().deepCopy();
                if (season.get("episodio").isJsonArray()) {
                    JsonArray episodes = new JsonArray();
                    for (JsonElement episodeElement : season.getAsJsonArray("episodio")) {
                        JsonObject episode = episodeElement.getAsJsonObject().deepCopy();
                        episode.remove("fuentes");
                        episode.addProperty("url", sources(episodeElement.getAsJsonObject().getAsJsonArray("fuentes")));
                        episodes.add(episode);
                    }
                    season.add("episodio", episodes);
                }
                seasons.add(season);
            }
            item.addProperty("temporada", seasons.toString());
        }
        return item;
    }

    private String sources(JsonArray stored) throws Exception {
        JsonArray sources = new JsonArray();
        for (JsonElement element : stored) {
            JsonObject source = element.getAsJsonObject().deepCopy();
            source.addProperty("url", encrypt(source.get("url").getAsString()));
            source.addProperty("onPageFinished", encrypt(source.get("onPageFinished").getAsString()));
            sources.add(source);
        }
        return sources.toString();
    }

    private static JsonObject find(int id, JsonObject section, String key) {
        for (JsonElement element : section.getAsJsonArray(key)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app info, FAQ, privacy and event pages show their name; the others are player pages with a stream. */
    private static String page(String path) {
        String name = path.replaceAll("^/+|/+$", "").replace('/', '-');
        String body = !path.startsWith("/web/") || path.startsWith("/web/evento/")
                ? "<h1>" + name + "</h1>"
                : "<video src=\"/live/" + name + ".m3u8\" controls autoplay></video>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + body + "</body></html>";
    }

    private String encrypt(String text) throws Exception {
        return TokenEncoder.encode(encoder.encrypt(text));
    }

    /** tk reads when it decrypts to "prefix?value?date"; null otherwise. */
    private String readToken(String tk) {
        String text = readUid(tk);
        if (text == null || text.indexOf('?') < 0 || text.indexOf('?') == text.lastIndexOf('?')) {
            return null;
        }
        return text;
    }

    /** uid reads when it decrypts; null otherwise. */
    private String readUid(String uid) {
        if (uid == null) {
            return null;
        }
        try {
            return new String(encoder.decrypt(uid), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json", answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

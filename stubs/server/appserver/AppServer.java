// Stand-in for the app's own server, which can't be had: a small HTTPS server on localhost with
// its own sample data (stubs/server/data.json) and the uploads it receives. It answers the paths
// that Constrains builds: version, login (the licence server: always "NotRegistered"), download,
// message and upload. Protected columns are served in the app's data format: a 16-character key
// followed by the Base64 of the AES/ECB/PKCS5 cipher text of the UTF-8 text under that key.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a loopback HTTPS API under /api/ from a JSON object read once at construction, plus word
 * and sentence uploads kept in memory per device. start must run before stop, and handle
 * dispatches each request by the first path segment after /api/, turning any RuntimeException into
 * a 400 answer. download sends only the rows whose date string sorts after the client's date,
 * passing some columns through protect, and adds the uploads accepted after the client's accept
 * date. upload stores rows through keep and download reads them back through accepted; both are
 * synchronized because the two maps are shared across requests.
 */
public class AppServer {

    /**
     * Each key character is drawn from these 62 one-byte characters, so a 16-character key gives
     * 16 UTF-8 bytes, which is an AES-128 key.
     */
    private static final String KEY_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    /**
     * Device id to the rows uploaded from it, each stamped with an acceptedDate; held only in
     * memory.
     */
    private final Map<String, JsonArray> acceptedWords = new HashMap<>();
    private final Map<String, JsonArray> acceptedSentences = new HashMap<>();
    /**
     * Null until start runs, so stop needs a prior start.
     */
    private HttpsServer server;

    public AppServer(String dataFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Starts on a free port of this machine; returns the base URL that Constrains takes. */
    public String start(String keyStore, String password) throws Exception {
        // The one password unlocks both the PKCS12 store and its private key; the null trust
        // managers and random source leave those to the defaults.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server off
        // other machines.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::handle);
        server.start();
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // For "/api/download/d1/5" this gives ["download", "d1", "5"]; a path with too few
        // segments throws ArrayIndexOutOfBoundsException, which the catch turns into 400.
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        String answer;
        int status = 200;
        try {
            switch (path[0]) {
                case "version": answer = version(path[1]); break;
                case "login": answer = login(); break;
                // The default accept date "0" sorts before every ISO date, so every accepted
                // upload of the device is returned.
                case "download": answer = download(path[1], path[2], path.length > 3 ? path[3] : "0"); break;
                case "message": answer = message(path[1]); break;
                case "upload": answer = upload(path[1], exchange); break;
                default: answer = "not found"; status = 404;
            }
        } catch (RuntimeException e) {
            answer = "bad request"; status = 400;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        // The byte length, not the character count, is sent, since UTF-8 text can take several
        // bytes per character.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String version(String version) {
        // Compared as numbers: "1.5" against a minimumVersion of 2.0 gives "false"; text that is
        // not a number throws and becomes 400.
        return Double.parseDouble(version) >= data.get("minimumVersion").getAsDouble() ? "true" : "false";
    }

    private String login() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "NotRegistered");
        answer.add("simCarrier", data.get("simCarrier"));
        return answer.toString();
    }

    /** Rows newer than the app's date; "Uptodate" when none is, "Clear" when the app is ahead. */
    private String download(String device, String date, String acceptDate) {
        JsonObject answer = new JsonObject();
        JsonArray persianWord = new JsonArray(), kurdishMeaning = new JsonArray(), kurdishPersianMeaning = new JsonArray();
        JsonArray example = new JsonArray(), category = new JsonArray();
        // Dates are compared as strings, so the order holds only for fixed-width formats; "0"
        // sorts below any such date.
        String newest = "0";
        for (JsonElement element : data.getAsJsonArray("category")) {
            // newest counts every row, including the ones not sent.
            newest = max(newest, element.getAsJsonObject().get("date").getAsString());
            if (newer(element, date)) category.add(element);
        }
        for (JsonElement element : data.getAsJsonArray("words")) {
            JsonObject word = element.getAsJsonObject();
            String wordDate = word.get("date").getAsString();
            newest = max(newest, wordDate);
            if (!newer(word, date)) continue;
            // The output column names differ from the source fields and are used as written.
            persianWord.add(row("id", word.get("id"), "name", word.get("name"), "pronouciaction", word.get("pronunciation"),
                    "kurdishPronouciation", word.get("kurdishPronunciation"), "date", word.get("date")));
            for (JsonElement m : word.getAsJsonArray("meanings")) {
                JsonObject meaning = m.getAsJsonObject();
                // Each protect call draws a fresh random key, so the same text comes out different
                // on every download.
                kurdishMeaning.add(row("id", meaning.get("id"), "persianWordId", word.get("id"), "categoryId", meaning.get("categoryId"),
                        "name", protect(meaning.get("name").getAsString()), "date", word.get("date")));
                // This table keeps the plain id under newId and protects id and persianWordId,
                // while name stays plain, the reverse of kurdishMeaning.
                kurdishPersianMeaning.add(row("newId", meaning.get("id"), "id", protect(meaning.get("id").getAsString()),
                        "persianWordId", protect(word.get("id").getAsString()), "categoryId", meaning.get("categoryId"),
                        "name", meaning.get("name"), "date", word.get("date")));
                for (JsonElement e : meaning.getAsJsonArray("examples")) {
                    JsonObject sentence = e.getAsJsonObject();
                    // Meaning and example rows carry their word's date, not a date of their own.
                    example.add(row("id", sentence.get("id"), "kurdishMeaningId", meaning.get("id"),
                            "name", protect(sentence.get("name").getAsString()),
                            "exampleKurdishMeaning", protect(sentence.get("kurdish").getAsString()), "date", word.get("date")));
                }
            }
        }
        // With a newest date of "5": a client at "6" gets "Clear", at "5" gets "Uptodate", and at
        // "3" gets "5" along with the rows newer than "3".
        if (date.compareTo(newest) > 0) {
            answer.addProperty("databaseNote", "Clear");
        } else {
            answer.addProperty("databaseNote", date.equals(newest) ? "Uptodate" : newest);
        }
        answer.add("persianWord", persianWord);
        answer.add("kurdishMeaning", kurdishMeaning);
        answer.add("kurdishPersianMeaning", kurdishPersianMeaning);
        answer.add("example", example);
        answer.add("category", category);
        answer.add("newWord", accepted(acceptedWords, device, acceptDate));
        answer.add("newSentence", accepted(acceptedSentences, device, acceptDate));
        return answer.toString();
    }

    private String message(String device) {
        JsonObject messages = data.getAsJsonObject("messages");
        // Gson writes a JSON string literal, so the body is quoted, e.g. "no" with its quotes; a
        // missing messages object throws and becomes 400.
        return new Gson().toJson(messages.has(device) ? messages.get(device).getAsString() : "no");
    }

    /** Keeps the posted words and sentences as accepted today. */
    private String upload(String device, HttpExchange exchange) throws IOException {
        // An empty body parses to null and the next line then throws, which gives 400; a missing
        // array reaches keep as null and is skipped.
        JsonObject posted = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        // ISO yyyy-MM-dd, which sorts lexicographically in the same order as by day and so fits
        // the string comparison in accepted.
        String today = LocalDate.now().toString();
        keep(acceptedWords, device, posted.getAsJsonArray("newWord"), today);
        keep(acceptedSentences, device, posted.getAsJsonArray("newSentence"), today);
        return "1";
    }

    private synchronized void keep(Map<String, JsonArray> accepted, String device, JsonArray rows, String date) {
        if (rows == null) return;
        for (JsonElement row : rows) {
            // The posted row itself is stamped and stored, so later downloads return it with its
            // acceptedDate.
            row.getAsJsonObject().addProperty("acceptedDate", date);
            accepted.computeIfAbsent(device, d -> new JsonArray()).add(row);
        }
    }

    private synchronized JsonArray accepted(Map<String, JsonArray> accepted, String device, String since) {
        JsonArray rows = new JsonArray();
        // An unknown device yields an empty array rather than null.
        for (JsonElement row : accepted.getOrDefault(device, new JsonArray())) {
            // Strictly later: a client passing today's date gets none of today's uploads.
            if (row.getAsJsonObject().get("acceptedDate").getAsString().compareTo(since) > 0) rows.add(row);
        }
        return rows;
    }

    private static boolean newer(JsonElement row, String date) {
        // Strictly newer, so a row dated the same as the client's date is treated as already held.
        return row.getAsJsonObject().get("date").getAsString().compareTo(date) > 0;
    }

    private static String max(String a, String b) {
        // On a tie the first argument is returned; either one is fine because they are equal.
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static JsonObject row(Object... namesAndValues) {
        JsonObject row = new JsonObject();
        // Arguments come as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException, and a value that is neither a JsonElement nor a String
        // throws ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof JsonElement) row.add((String) namesAndValues[i], (JsonElement) value);
            else row.addProperty((String) namesAndValues[i], (String) value);
        }
        return row;
    }

    /** The app's data format for a protected column. */
    static String protect(String text) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) key.append(KEY_CHARACTERS.charAt(RANDOM.nextInt(KEY_CHARACTERS.length())));
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
            // The key is sent in clear ahead of the cipher text, so a reader takes the first 16
            // characters as the key and decodes the rest.
            return key + Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Wrapped as an unchecked exception so that handle answers 400 instead of failing the
            // request.
            throw new IllegalStateException(e);
        }
    }
}

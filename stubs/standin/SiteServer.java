// Stand-in for the content site and the store backend (servers that can't be had here): a local
// HTTPS server on 127.0.0.1, as the site is, that serves every path of ContentApi and StoreApi from a data folder:
// posts.json (newest first), categories.json, programmes.json, banners.json (JSON arrays in the site's
// lower_case_with_underscores names), timetable.txt, subscriptions.json and workshops.json (store
// catalogues), and any other file in the folder by its path; "{server}" in the data stands for
// this server's URL. Posts may name their "channels";
// those without belong to every channel. The store answers unpaid: a subscription exists only
// after grant() is called in-process (by a test), never through HTTP. Its key pair is the key store
// that the system property standin.keyStore names (tools/prepare.sh makes it; its password is the
// trust store's, javax.net.ssl.trustStorePassword).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each HTTPS request by merging the query and form parameters, asking route for a body,
 * and serving a file from the data folder when route gives null. route picks a handler from the
 * path and the json parameter. Its helpers read the JSON files afresh on every request, filter
 * posts with predicates and cut them into pages with page. The granted list and the checkout
 * counter are the only state kept across requests. grant and route are both synchronized on the
 * server, so they see and change that state one at a time. start must follow construction before
 * any request is answered.
 */
public final class SiteServer {
    private final File dataDir;
    private final HttpsServer server;
    /**
     * Grants in the order they were made. The list size numbers the next stripe id, and a cancel
     * marks entries in place rather than removing them.
     */
    private final List<JsonObject> granted = new ArrayList<>();
    /**
     * Counts checkout sessions, so the ids run cs_1, cs_2 and so on for the life of this server.
     */
    private int checkouts;

    public SiteServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        // Listens on the loopback address only. Port 0 lets the system choose a port, which getUrl
        // reports, and backlog 0 takes the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // One context at the root sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
    }

    public SiteServer start() {
        // Returns this so construction and start can be chained.
        server.start();
        return this;
    }

    public void stop() {
        // A delay of 0 closes at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    public String getUrl() {
        // Reads the bound port, so a server created with port 0 still reports the real one.
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    private static SSLContext sslContext() throws IOException {
        try {
            // With the property unset, the password is empty.
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // KeyStore.getInstance(File, char[]) detects the store type from the file itself. If
            // standin.keyStore is unset, new File throws NullPointerException.
            keys.init(KeyStore.getInstance(new File(System.getProperty("standin.keyStore")), password), password);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source take the platform defaults.
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            // Key and TLS setup failures are wrapped so the constructor declares only IOException.
            throw new IOException(e);
        }
    }

    /** Grants the user with this email the catalogue's product until the expiry. */
    public synchronized void grant(String email, String productCode, Date expiry) {
        // Builds the record that the users and cancel routes return. It has the catalogue product,
        // a start of now, the expiry in the same UTC form, and a stripe id taken from the list
        // size, so the third grant gets sub_3.
        JsonObject subscription = new JsonObject();
        subscription.addProperty("email", email);
        // Throws IllegalArgumentException before anything is added when neither catalogue has the
        // code.
        JsonObject product = findProduct(productCode);
        subscription.add("product", product);
        subscription.addProperty("name", text(product, "name"));
        subscription.addProperty("start_time", isoDate(new Date()));
        subscription.addProperty("expiry_time", isoDate(expiry));
        subscription.addProperty("payment_type", "stripe");
        subscription.addProperty("stripe_subscription_id", "sub_" + (granted.size() + 1));
        JsonObject transaction = new JsonObject();
        transaction.addProperty("is_cancelled", false);
        transaction.addProperty("is_subscription", true);
        transaction.addProperty("is_success", true);
        transaction.addProperty("subscription_id", "sub_" + (granted.size() + 1));
        subscription.add("transaction", transaction);
        granted.add(subscription);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Trailing slashes are dropped, so /api/base/ and /api/base take the same route.
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            // parse splits the raw query first and decodes each part afterwards, so an encoded &
            // or = inside a value does not split it.
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                // Fields from a POST body overwrite query fields of the same name.
                query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object body = route(path, query);
            if (body == null) {
                File file = new File(dataDir, path);
                // A path containing .. or naming a directory gets the 404 body.
                if (!path.contains("..") && file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "application/json", "{\"status\":\"error\"}".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                // The data names its own files as {server}/...
                byte[] text = body.toString().replace("{server}", getUrl()).getBytes(StandardCharsets.UTF_8);
                // A String from route is the checkout HTML page. Every other body is a Gson tree,
                // and its toString gives compact JSON.
                send(exchange, 200, body instanceof String ? "text/html; charset=utf-8" : "application/json", text);
            }
        } catch (RuntimeException e) {
            // A runtime failure, such as malformed JSON in a data file or a post without an id,
            // becomes a 500 whose body is the exception text. IOExceptions still propagate.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object route(String path, Map<String, String> q) throws IOException {
        // Without a json parameter this is empty, no /api/base action matches, and the request
        // falls through to the switch and then to a file lookup.
        String json = q.getOrDefault("json", "");
        if (path.equals("/api/base")) {
            // A limit of 0, a missing limit or an unparsable one lists every category.
            if (json.equals("taxonomy.get_categories")) return terms("categories.json", number(q, "limit", 0), this::inCategory);
            if (json.equals("taxonomy.get_programmes")) return terms("programmes.json", 0, this::inProgramme);
            if (json.equals("category.get_posts")) {
                long id = number(q, "id", 0);
                // This route filters on the singular channel parameter; the post lists below use
                // channels.
                return page(q, post -> inChannels(post, q.get("channel")) && ids(post, "post_categories").contains(id));
            }
        }
        switch (path) {
            case "/api/base/get_posts":
                if ("app_banner".equals(q.get("post_type"))) {
                    JsonObject container = new JsonObject();
                    // Banners are returned unpaged, in a posts field, with no status.
                    container.add("posts", filter(read("banners.json"), post -> inChannels(post, q.get("channels"))));
                    return container;
                }
                List<String> programmes = list(q.get("programmes"));
                return page(q, post -> inChannels(post, q.get("channels"))
                        && (programmes.isEmpty() || programmes.stream().anyMatch(slug -> hasTerm(post, "taxonomy_programmes", "slug", slug))));
            case "/api/base/get_search_results":
                String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                // An empty search matches nothing, giving count_total 0. Otherwise it is a
                // case-insensitive substring match over the title and content joined by a newline.
                return page(q, post -> !search.isEmpty() && (text(post, "title") + "\n" + text(post, "content")).toLowerCase(Locale.ROOT).contains(search));
            case "/api/base/get_post":
                JsonObject response = new JsonObject();
                long id = number(q, "id", 0);
                // Every post is scanned, and a post without an id throws. If ids repeat, the last
                // post wins, because add replaces the member.
                for (JsonElement post : read("posts.json")) {
                    if (post.getAsJsonObject().get("id").getAsLong() == id) response.add("post", post);
                }
                response.addProperty("status", response.has("post") ? "ok" : "error");
                return response;
            case "/api/base/get_tag_posts":
                // The tag id is compared as text ignoring case, and a missing id matches nothing.
                return page(q, post -> hasTerm(post, "tags", "id", q.get("id")));
            case "/api/base/get_author_posts":
                // Posts without an author are left out, and author ids are compared as exact text.
                return page(q, post -> post.has("author") && text(post.getAsJsonObject("author"), "id").equals(q.get("id")));
            case "/app-timetable_v1":
                // A missing timetable file gives null, which falls through to a file lookup of
                // this same path.
                return contents("timetable.txt");
            case "/api/store/subscriptions":
                // A missing catalogue gives an empty object rather than a 404.
                return catalogue("subscriptions.json");
            case "/api/store/workshops":
                return catalogue("workshops.json");
            case "/api/users/active_subscriptions":
                // Only unexpired grants for this email are listed.
                return entitlements(q.get("email"), true);
        }
        String[] parts = path.split("/");
        // Lists every grant for the email, expired ones included, whatever follows the prefix.
        if (path.startsWith("/api/users/subscriptions/")) return entitlements(q.get("email"), false);
        if (path.matches("/api/stripe/[^/]+/checkout/create")) {
            JsonObject checkout = new JsonObject();
            // The provider segment is not checked; each call gets a new id, so the second call
            // gets cs_2.
            checkout.addProperty("id", "cs_" + (++checkouts));
            return checkout;
        }
        if (path.matches("/api/stripe/[^/]+/subscription/cancel")) {
            JsonObject result = new JsonObject();
            // Every grant matching both the email and the id is flagged. It stays in the list and
            // stays active until it expires.
            for (JsonObject subscription : granted) {
                if (text(subscription, "email").equals(q.get("email")) && text(subscription, "stripe_subscription_id").equals(q.get("subscription_id"))) {
                    subscription.getAsJsonObject("transaction").addProperty("is_cancelled", true);
                    result.addProperty("status", "ok");
                }
            }
            // No match, including a missing email or id, reports error.
            if (!result.has("status")) result.addProperty("status", "error");
            return result;
        }
        if (path.startsWith("/api/stripe/show_checkout/") || path.startsWith("/api/paypal/")) {
            // Shows the last path segment, for example cs_1 from /api/stripe/show_checkout/cs_1.
            return "<html><body><h1>Checkout " + parts[parts.length - 1] + "</h1><p>Payments can't be made here.</p></body></html>";
        }
        // Null tells handle to serve a data file instead.
        return null;
    }

    /**
     * Pages start at 1. A count or page below 1 becomes 1, and an unparsable or missing one falls
     * back to 10 or 1. With 23 matches and count 10, page 3 holds indexes 20 to 22. A page past
     * the end gives an empty slice, still with status ok.
     */
    private JsonObject page(Map<String, String> q, Predicate<JsonObject> keep) throws IOException {
        JsonArray posts = filter(read("posts.json"), keep);
        int count = (int) Math.max(1, number(q, "count", 10));
        int page = (int) Math.max(1, number(q, "page", 1));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(posts.size(), page * count); i++) slice.add(posts.get(i));
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        result.addProperty("count", slice.size());
        result.addProperty("count_total", posts.size());
        // Rounds up: (23 + 9) / 10 gives 3, and no matching posts gives 0 pages.
        result.addProperty("pages", (posts.size() + count - 1) / count);
        result.add("posts", slice);
        return result;
    }

    /** Each term gets its post count and its latest posts, newest first. */
    private JsonObject terms(String name, long limit, BiPredicate<JsonObject, JsonObject> holds) throws IOException {
        JsonArray terms = new JsonArray();
        JsonArray posts = read("posts.json");
        for (JsonElement element : read(name)) {
            // The limit counts terms in file order, including terms that have no posts.
            if (limit > 0 && terms.size() >= limit) break;
            JsonObject term = element.getAsJsonObject().deepCopy();
            JsonArray latest = filter(posts, post -> holds.test(term, post));
            term.addProperty("post_count", latest.size());
            JsonArray newest = new JsonArray();
            // Keeps at most five posts, in posts.json order, which is newest first.
            for (int i = 0; i < Math.min(5, latest.size()); i++) newest.add(latest.get(i));
            term.add("latest_posts", newest);
            terms.add(term);
        }
        JsonObject result = new JsonObject();
        result.add("terms", terms);
        return result;
    }

    private boolean inCategory(JsonObject term, JsonObject post) {
        // Term ids and post_categories are compared as longs; a term without an id throws, giving
        // a 500.
        return ids(post, "post_categories").contains(term.get("id").getAsLong());
    }

    private boolean inProgramme(JsonObject term, JsonObject post) {
        // Programmes match posts by slug, ignoring case.
        return hasTerm(post, "taxonomy_programmes", "slug", text(term, "slug"));
    }

    private JsonObject catalogue(String name) throws IOException {
        String json = contents(name);
        // A file that is not a JSON object throws, which gives a 500.
        return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    private JsonObject findProduct(String productCode) {
        try {
            // subscriptions.json is searched before workshops.json, so a code found in both
            // resolves to the subscription product.
            for (String name : Arrays.asList("subscriptions.json", "workshops.json")) {
                JsonObject catalogue = catalogue(name);
                if (!catalogue.has("products")) continue;
                for (JsonElement product : catalogue.getAsJsonArray("products")) {
                    if (text(product.getAsJsonObject(), "product_code").equals(productCode)) return product.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            // A read failure surfaces unchecked, because grant declares no exceptions.
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no product " + productCode);
    }

    /** Active ones are those not expired yet; a cancelled subscription stays active until then. */
    private JsonObject entitlements(String email, boolean activeOnly) {
        JsonArray list = new JsonArray();
        String now = isoDate(new Date());
        for (JsonObject subscription : granted) {
            if (!text(subscription, "email").equals(email)) continue;
            // Strings in this fixed UTC format sort in time order, so a text comparison is enough.
            // An expiry equal to now already counts as expired.
            if (activeOnly && text(subscription, "expiry_time").compareTo(now) <= 0) continue;
            list.add(subscription);
        }
        JsonObject result = new JsonObject();
        result.add("subscriptions", list);
        return result;
    }

    private JsonArray read(String name) throws IOException {
        String json = contents(name);
        // A missing file reads as an empty array, so routes over absent data return empty results.
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    /** The text of a file in the data folder, or null when there is none. */
    private String contents(String name) throws IOException {
        File file = file(name);
        return file == null ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private File file(String name) {
        File file = new File(dataDir, name);
        // Missing files and directories both give null.
        return file.isFile() ? file : null;
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> keep) {
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            if (keep.test(item.getAsJsonObject())) kept.add(item);
        }
        return kept;
    }

    private static boolean inChannels(JsonObject post, String channels) {
        List<String> wanted = list(channels);
        // If no channel is requested, or the post names none, the post is kept. Otherwise one
        // shared channel is enough.
        if (wanted.isEmpty() || !post.has("channels")) return true;
        for (JsonElement channel : post.getAsJsonArray("channels")) {
            if (wanted.contains(channel.getAsString())) return true;
        }
        return false;
    }

    private static boolean hasTerm(JsonObject post, String field, String key, String value) {
        // A null value, such as a missing id parameter, matches nothing.
        if (value == null || !post.has(field)) return false;
        for (JsonElement term : post.getAsJsonArray(field)) {
            // getAsString turns a number into text, so an id of 7 in the data matches the
            // parameter "7".
            if (value.equalsIgnoreCase(text(term.getAsJsonObject(), key))) return true;
        }
        return false;
    }

    private static List<Long> ids(JsonObject post, String field) {
        List<Long> ids = new ArrayList<>();
        if (post.has(field)) {
            // A non-numeric id throws, which gives a 500.
            for (JsonElement id : post.getAsJsonArray(field)) ids.add(id.getAsLong());
        }
        return ids;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing value and a JSON null both read as empty text, so comparisons on absent fields
        // do not throw.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static List<String> list(String value) {
        List<String> items = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                // Items are trimmed and blank ones dropped, so " a, ,b" gives a and b.
                if (!item.trim().isEmpty()) items.add(item.trim());
            }
        }
        return items;
    }

    private static long number(Map<String, String> q, String key, long fallback) {
        try {
            // A missing key passes null, which Long.parseLong rejects with NumberFormatException,
            // so it also gets the fallback.
            return Long.parseLong(q.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                // Pairs without = or with an empty name are skipped, and a later duplicate
                // replaces an earlier one.
                if (at > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String isoDate(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is made for each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String contentType(String name) {
        // Suffixes are matched with case, so a file ending .PNG is sent as text/plain.
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".json")) return "application/json";
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact byte length is declared. An empty body passes 0, which HttpServer takes to
        // mean chunked encoding.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}

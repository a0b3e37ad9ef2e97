/*
 * Stand-in for the app's backend: a small server on this machine that answers every request the
 * app makes, computing each answer from the data files in stubs/data and from the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves, on loopback only: the contents (supercontents/{id}, contents/getbyurl()), the lists that
 * QueryBuilder builds (contents, homepage, galleries, videos, with $filter, q, $orderby, $skip,
 * $top and $select), menu, QuarkConfigurations, v2/medialink, programguide/week, update/config,
 * the ad manifest (admanifest/android/{package}/{device}/{version}) and placeholder images
 * (images/...). A second, https server takes the QuarkStats hits and keeps them for tests.
 * <p>
 * Data files (stubs/data, or the folder the system property "stubserver.data" names): each
 * content's SelfPath (Path + IxName + "/") and Ancestors (the contents whose SelfPath its Path
 * starts with) are computed, as are the schedule's dates (this week, Monday to Sunday).
 */
public final class StubServer {

    public static final int HTTPS_PORT = 8443;

    private static final String[] DATA_NAMES = {"contents", "menu", "homepage", "schedule",
            "configurations", "update", "admanifest"};
    private static final Pattern ANY = Pattern.compile("Ancestors/any\\((\\w+):\\s*\\1/(\\w+) eq '([^']*)'\\)");
    private static final Pattern EQ = Pattern.compile("(\\w+) eq '([^']*)'");
    private static final Pattern IN = Pattern.compile("(\\w+):\\{\\$in:\\[([^\\]]*)\\]\\}");
    private static final Pattern QUOTED = Pattern.compile("'([^']*)'");
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int[] PALETTE = {0x5B7DB1, 0x6A9F6E, 0xB9775A, 0x8E6BA8, 0x4F9A9A, 0xA8934F};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stubserver");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer http;
    private final HttpsServer https;
    private final SSLContext clientSslContext;
    private volatile boolean failing;
    private volatile boolean verbose;

    /**
     * One QuarkStats hit as received: its path (e.g. "/hit/playlog"), its decoded query
     * parameters and its Host header.
     */
    public static final class Hit {
        public final String path;
        public final Map<String, String> params;
        public final String host;

        Hit(String path, Map<String, String> params, String host) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.host = host;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private StubServer(int port, int httpsPort, Path dataDir) throws IOException, GeneralSecurityException {
        for (String name : DATA_NAMES) {
            try (Reader reader = Files.newBufferedReader(dataDir.resolve(name + ".json"), StandardCharsets.UTF_8)) {
                data.put(name, JsonParser.parseReader(reader));
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);

        SSLContext[] contexts = createSslContexts();
        clientSslContext = contexts[1];
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(contexts[0]));
        https.createContext("/", this::handleHit);
        https.setExecutor(executor);
    }

    /**
     * Starts the server on that port (0: any free one) and the https server for the stats hits on
     * {@link #HTTPS_PORT}, with the data of stubs/data.
     */
    public static StubServer start(int port) throws IOException {
        return start(port, HTTPS_PORT);
    }

    public static StubServer start(int port, int httpsPort) throws IOException {
        try {
            StubServer server = new StubServer(port, httpsPort, Path.of(System.getProperty("stubserver.data", "stubs/data")));
            server.http.start();
            server.https.start();
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /**
     * The address the app's base_url must have, e.g. "http://127.0.0.1:8089/".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * The QuarkStats hits received so far, oldest first.
     */
    public List<Hit> getHits() {
        return new ArrayList<>(hits);
    }

    /**
     * An SSL context that trusts this server's self-signed certificate, e.g. for
     * HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientSslContext().getSocketFactory()).
     */
    public SSLContext getClientSslContext() {
        return clientSslContext;
    }

    /**
     * The data read from the file of that name (e.g. "contents", "update"), live: a change to it
     * changes the answers that follow.
     */
    public JsonElement getData(String name) {
        return data.get(name);
    }

    /**
     * While set, every request but the stats hits gets 500.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /**
     * Starts the server on the port of base_url in src/main/assets/url.properties (or the first
     * argument) and logs each request.
     */
    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            Properties properties = new Properties();
            try (InputStream in = Files.newInputStream(Path.of("src/main/assets/url.properties"))) {
                properties.load(in);
            }
            port = URI.create(properties.getProperty("base_url")).getPort();
        }
        StubServer server = start(port);
        server.verbose = true;
        System.out.println("Stand-in backend on " + server.getBaseUrl() + ", stats hits on https://127.0.0.1:"
                + server.https.getAddress().getPort() + "/ (Ctrl-C stops it)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            status = failing ? send(exchange, 500, "text/plain", bytes("set to fail")) : route(exchange);
        } catch (IllegalArgumentException e) {
            status = send(exchange, 400, "text/plain", bytes(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        }
        if (verbose) {
            System.out.println(status + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
    }

    private int route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI());
        String base = "http://" + firstNonNull(exchange.getRequestHeaders().getFirst("Host"), "127.0.0.1:" + http.getAddress().getPort()) + "/";

        if (path.startsWith("/supercontents/")) {
            return json(exchange, contentWhere("_Id", path.substring("/supercontents/".length())));
        } else if (path.equals("/contents/getbyurl()")) {
            String url = query.get("url");
            return json(exchange, url == null ? null : contentWhere("Url", URI.create(url).getPath()));
        } else if (path.equals("/contents")) {
            return json(exchange, list(expanded(), query));
        } else if (path.equals("/galleries")) {
            return json(exchange, list(expanded().filter(c -> "PhotoNews".equals(str(c, "ContentType"))), query));
        } else if (path.equals("/videos")) {
            return json(exchange, list(expanded().filter(c -> !files(c, "Video").isEmpty()), query));
        } else if (path.equals("/homepage")) {
            Stream<JsonObject> items = stream(data.get("homepage").getAsJsonArray())
                    .map(id -> contentWhere("_Id", id.getAsString())).filter(c -> c != null);
            JsonObject response = new JsonObject();
            response.add("Items", list(items, query));
            return json(exchange, response);
        } else if (path.equals("/menu")) {
            return json(exchange, data.get("menu"));
        } else if (path.equals("/QuarkConfigurations/")) {
            Stream<JsonObject> entries = stream(data.get("configurations").getAsJsonArray()).map(e -> {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("Value", str(entry, "Value").replace("{base}", base));
                return entry;
            });
            return json(exchange, list(entries, query));
        } else if (path.equals("/v2/medialink")) {
            return json(exchange, mediaLink(query.get("path"), base));
        } else if (path.equals("/programguide/week")) {
            return json(exchange, week());
        } else if (path.equals("/update/config")) {
            return json(exchange, updateConfig(query.get("versionCode")));
        } else if (path.startsWith("/admanifest/android/")) {
            return json(exchange, adManifest(path.substring("/admanifest/android/".length()).split("/")));
        } else if (path.startsWith("/images/")) {
            // Every image path gets 200 and a 160 by 96 PNG of one colour, picked from PALETTE by
            // the path's hash, so one path always gets the same colour; unlike a real image host,
            // no picture named by the path is looked up.
            return send(exchange, 200, "image/png", png(160, 96, PALETTE[Math.floorMod(path.hashCode(), PALETTE.length)]));
        }
        return send(exchange, 404, "text/plain", bytes("no such endpoint: " + path));
    }

    private void handleHit(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        hits.add(new Hit(uri.getPath(), params(uri), exchange.getRequestHeaders().getFirst("Host")));
        send(exchange, 200, "text/plain", bytes("OK"));
        if (verbose) {
            System.out.println("hit " + uri);
        }
    }

    // ---- contents and lists

    private List<JsonObject> contents() {
        return stream(data.get("contents").getAsJsonArray()).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private Stream<JsonObject> expanded() {
        return contents().stream().map(this::expand);
    }

    private static String selfPath(JsonObject content) {
        return str(content, "Path") + str(content, "IxName") + "/";
    }

    /**
     * A copy of the content with its SelfPath and its Ancestors, outermost first.
     */
    private JsonObject expand(JsonObject content) {
        JsonObject expanded = content.deepCopy();
        expanded.addProperty("SelfPath", selfPath(content));
        JsonArray ancestors = new JsonArray();
        contents().stream()
                .filter(a -> str(content, "Path").startsWith(selfPath(a)))
                .sorted(Comparator.comparingInt(a -> selfPath(a).length()))
                .forEach(a -> {
                    JsonObject ancestor = new JsonObject();
                    for (String key : new String[]{"_Id", "Title", "IxName", "ContentType"}) {
                        ancestor.add(key, a.get(key));
                    }
                    ancestor.addProperty("SelfPath", selfPath(a));
                    ancestors.add(ancestor);
                });
        expanded.add("Ancestors", ancestors);
        return expanded;
    }

    private JsonObject contentWhere(String key, String value) {
        return contents().stream().filter(c -> value.equals(str(c, key))).findFirst().map(this::expand).orElse(null);
    }

    private static List<JsonObject> files(JsonObject content, String type) {
        JsonElement files = content.get("Files");
        return files == null ? List.of() : stream(files.getAsJsonArray()).map(JsonElement::getAsJsonObject)
                .filter(f -> type.equals(str(f, "Type"))).collect(Collectors.toList());
    }

    /**
     * The items that match $filter and q, in $orderby's order, from $skip on, at most $top, with
     * only the fields of $select.
     */
    private JsonArray list(Stream<JsonObject> items, Map<String, String> query) {
        Stream<JsonObject> result = items;
        if (query.containsKey("$filter")) {
            result = result.filter(filter(query.get("$filter")));
        }
        if (query.containsKey("q")) {
            result = result.filter(in(query.get("q")));
        }
        if (query.containsKey("$orderby")) {
            result = result.sorted(order(query.get("$orderby")));
        }
        result = result.skip(number(query, "$skip", 0)).limit(number(query, "$top", Integer.MAX_VALUE));
        Set<String> select = query.containsKey("$select") ? new HashSet<>(Arrays.asList(query.get("$select").split(","))) : null;
        JsonArray array = new JsonArray();
        result.forEach(item -> {
            if (select != null) {
                item.keySet().removeIf(key -> !select.contains(key));
            }
            array.add(item);
        });
        return array;
    }

    /**
     * Clauses joined by "and": "Field eq 'value'" or "Ancestors/any(a: a/Field eq 'value')".
     */
    private static Predicate<JsonObject> filter(String filter) {
        Predicate<JsonObject> predicate = item -> true;
        for (String clause : filter.split(" and ")) {
            Matcher any = ANY.matcher(clause.trim());
            Matcher eq = EQ.matcher(clause.trim());
            if (any.matches()) {
                String field = any.group(2);
                String value = any.group(3);
                predicate = predicate.and(item -> item.has("Ancestors") && stream(item.getAsJsonArray("Ancestors"))
                        .anyMatch(a -> value.equals(str(a.getAsJsonObject(), field))));
            } else if (eq.matches()) {
                String field = eq.group(1);
                String value = eq.group(2);
                predicate = predicate.and(item -> value.equals(str(item, field)));
            } else {
                throw new IllegalArgumentException("unsupported $filter clause: " + clause);
            }
        }
        return predicate;
    }

    /**
     * The q parameter: {Field:{$in:['a', 'b']},...}.
     */
    private static Predicate<JsonObject> in(String q) {
        Predicate<JsonObject> predicate = item -> true;
        Matcher matcher = IN.matcher(q);
        while (matcher.find()) {
            String field = matcher.group(1);
            Set<String> values = new HashSet<>();
            Matcher quoted = QUOTED.matcher(matcher.group(2));
            while (quoted.find()) {
                values.add(quoted.group(1));
            }
            predicate = predicate.and(item -> values.contains(str(item, field)));
        }
        return predicate;
    }

    /**
     * "Field [asc|desc], ..."; numbers compare as numbers, other values as text, missing ones
     * first.
     */
    private static Comparator<JsonObject> order(String orderBy) {
        Comparator<JsonObject> comparator = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<JsonObject> byField = (a, b) -> compare(a.get(words[0]), b.get(words[0]));
            comparator = comparator.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("desc") ? byField.reversed() : byField);
        }
        return comparator;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    // ---- the other endpoints

    /**
     * The playable URL of a video file that some content has: the MediaBaseUrl configuration
     * followed by the path.
     */
    private JsonObject mediaLink(String mediaPath, String base) {
        boolean known = mediaPath != null && contents().stream()
                .anyMatch(c -> files(c, "Video").stream().anyMatch(f -> mediaPath.equals(str(f, "Path"))));
        if (!known) {
            return null;
        }
        String mediaBase = stream(data.get("configurations").getAsJsonArray()).map(JsonElement::getAsJsonObject)
                .filter(e -> "MediaBaseUrl".equals(str(e, "Key"))).map(e -> str(e, "Value")).findFirst().orElse("{base}media");
        JsonObject config = new JsonObject();
        config.addProperty("MediaUrl", mediaBase.replace("{base}", base) + mediaPath);
        return config;
    }

    /**
     * Each programme of schedule.json on each day of this week (Monday to Sunday) that its "Days"
     * (1 Monday to 7 Sunday; none: every day) holds.
     */
    private JsonArray week() {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JsonArray week = new JsonArray();
        for (int day = 0; day < 7; day++) {
            LocalDate date = monday.plusDays(day);
            for (JsonElement element : data.get("schedule").getAsJsonArray()) {
                JsonObject slot = element.getAsJsonObject();
                JsonElement days = slot.get("Days");
                if (days != null && stream(days.getAsJsonArray()).noneMatch(d -> d.getAsInt() == date.getDayOfWeek().getValue())) {
                    continue;
                }
                JsonObject programme = new JsonObject();
                programme.add("Title", slot.get("Title"));
                programme.addProperty("StartDate", date.atTime(LocalTime.parse(str(slot, "Time"))).format(SERVER_DATE));
                programme.add("Image", slot.get("Image"));
                programme.add("Tag", slot.get("Tag"));
                week.add(programme);
            }
        }
        return week;
    }

    /**
     * An update is available below the latest version code and forced below the minimum one.
     */
    private JsonObject updateConfig(String versionCode) {
        if (versionCode == null) {
            throw new IllegalArgumentException("versionCode is missing");
        }
        int version = Integer.parseInt(versionCode);
        JsonObject update = data.get("update").getAsJsonObject();
        JsonObject config = new JsonObject();
        config.addProperty("updateAvailable", version < update.get("latestVersionCode").getAsInt());
        config.addProperty("forceUpdate", version < update.get("minimumVersionCode").getAsInt());
        config.add("title", update.get("title"));
        config.add("message", update.get("message"));
        return config;
    }

    /**
     * {package}/{device type}/{version}: the manifest for the app's package and a known device
     * type, else none.
     */
    private JsonElement adManifest(String[] parts) {
        JsonObject manifest = data.get("admanifest").getAsJsonObject();
        boolean known = parts.length == 3 && parts[0].equals(str(manifest, "packageName"))
                && stream(manifest.getAsJsonArray("deviceTypes")).anyMatch(d -> d.getAsString().equals(parts[1]));
        return known ? manifest.get("manifest") : null;
    }

    // ---- helpers

    private int json(HttpExchange exchange, JsonElement body) throws IOException {
        if (body == null) {
            return send(exchange, 404, "text/plain", bytes("not found"));
        }
        return send(exchange, 200, "application/json; charset=utf-8", bytes(gson.toJson(body)));
    }

    private static int send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }

    private static Map<String, String> params(URI uri) {
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int i = pair.indexOf('=');
                params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static long number(Map<String, String> query, String key, long fallback) {
        return query.containsKey(key) ? Long.parseLong(query.get(key)) : fallback;
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Stream<JsonElement> stream(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list.stream();
    }

    private static String firstNonNull(String a, String b) {
        return a != null ? a : b;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A PNG of one solid colour.
     */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * width];
            for (int x = 0; x < width; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        headerOut.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(body.length);
        CRC32 crc = new CRC32();
        crc.update(bytes(type));
        crc.update(body);
        out.write(bytes(type));
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /**
     * The server's context, with a self-signed certificate for 127.0.0.1 made now (written out in
     * DER, signed with a new EC key), and a client context that trusts it.
     */
    private static SSLContext[] createSslContexts() throws GeneralSecurityException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        byte[] algorithm = der(0x30, der(0x06, new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02}));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 0x04, 0x03}), der(0x0c, bytes("127.0.0.1")))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, der(0x17, bytes(utc.format(new Date(now - 86_400_000L)))),
                der(0x17, bytes(utc.format(new Date(now + 365 * 86_400_000L)))));
        byte[] subjectAltName = der(0x30, der(0x06, new byte[]{0x55, 0x1d, 0x11}),
                der(0x04, der(0x30, der(0x87, new byte[]{127, 0, 0, 1}))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[]{2})), der(0x02, BigInteger.valueOf(now).toByteArray()),
                algorithm, name, validity, name, pair.getPublic().getEncoded(), der(0xa3, der(0x30, subjectAltName)));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bitString = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bitString, 1, signed.length);
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, algorithm, der(0x03, bitString))));

        char[] password = "stubserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("stub", pair.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", certificate);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trustManagers.getTrustManagers(), null);
        return new SSLContext[]{server, client};
    }

    /**
     * One DER element: tag, length, and the parts one after another.
     */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        }
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }
}

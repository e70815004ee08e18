/*
 * Stand-in for the network services the Palestine News app talks to, so its jobs run on this
 * machine (tests and the start command, under Robolectric). One server on 127.0.0.1,
 * HTTPS on 443 and HTTP on 80 with the same handler, routing on the Host header:
 *   docs.google.com, spreadsheets.google.com  the sheet's CSV exports: data/<sheet id>.csv
 *   s3-us-west-2.amazonaws.com                the public S3 file link: data/<name>.csv
 *   news-app-bucket.s3.amazonaws.com,
 *   example-news-data.s3.amazonaws.com        S3 GetObject (virtual-host style): data/<basename of key>
 *   cognito-identity.<region>.amazonaws.com   Cognito Identity GetId / GetCredentialsForIdentity
 *   sns.<region>.amazonaws.com                SNS Query API: platform endpoints, topics, subscriptions,
 *                                             publish (XML answers as AWS SDK for Android 2.2.22 reads them)
 *   tinyurl.com                               /api-create.php?url=...: the short link
 * State is kept in memory and is public for tests. Signatures are not checked. Names reach this
 * server through -Djdk.net.hosts.file=stubs/hosts; TLS uses stubs/standin.p12 (dataDir's parent),
 * clients trust it through stubs/truststore.p12.
 */
package standin;

import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public class StandInServer {
    /** The AWS account that owns the topics this server creates (the sample sheet's ARNs use it too). */
    public static final String ACCOUNT = "000000000000";
    /** The buckets the app's code reads with the S3 SDK. */
    public static final List<String> BUCKETS = Arrays.asList("news-app-bucket", "example-news-data");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String SNS_NS = "http://sns.amazonaws.com/doc/2010-03-31/";

    /** One line per request: "GET host/path?query -> 200". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** SNS platform endpoints: endpoint ARN -> attributes (Token, CustomUserData, Enabled). Live maps: a test may change a value. */
    public final Map<String, Map<String, String>> endpoints = new ConcurrentHashMap<String, Map<String, String>>();
    /** SNS topics: name -> topic ARN. */
    public final Map<String, String> topics = new ConcurrentHashMap<String, String>();
    public final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
    public final List<Published> published = new CopyOnWriteArrayList<Published>();
    /** TinyURL: long URL -> short URL ("http://tinyurl.com/<code>"). */
    public final Map<String, String> tinyUrls = new ConcurrentHashMap<String, String>();
    /** Host names whose requests get the connection closed with no answer (the client throws), e.g. to reach a fallback. */
    public final Set<String> failingHosts = ConcurrentHashMap.newKeySet();

    public static class Subscription {
        public final String arn, topicArn, protocol, endpoint;
        Subscription(String arn, String topicArn, String protocol, String endpoint) {
            this.arn = arn; this.topicArn = topicArn; this.protocol = protocol; this.endpoint = endpoint;
        }
        @Override public String toString() { return arn + " " + protocol + " " + endpoint; }
    }

    public static class Published {
        /** TargetArn when given, else TopicArn; topic tells which of the two it was. */
        public final String messageId, target, message;
        public final boolean topic;
        /** MessageAttributes: name -> StringValue. */
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();
        Published(String messageId, String target, boolean topic, String message) {
            this.messageId = messageId; this.target = target; this.topic = topic; this.message = message;
        }
        @Override public String toString() { return messageId + " -> " + target + " " + attributes + " " + message; }
    }

    private static class Reply {
        final int status; final String type; final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        Reply(int status, String type, String body) { this(status, type, body.getBytes(StandardCharsets.UTF_8)); }
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        Reply header(String name, String value) { headers.put(name, value); return this; }
    }

    private final File dataDir;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final SecureRandom random = new SecureRandom();
    private ExecutorService pool;

    private StandInServer(File dataDir) { this.dataDir = dataDir.getAbsoluteFile(); }

    /** Binds 127.0.0.1:443 (HTTPS, key store dataDir/../standin.p12) and 127.0.0.1:80 (HTTP). */
    public static StandInServer start(File dataDir) throws IOException {
        StandInServer s = new StandInServer(dataDir);
        try {
            s.listen();
            return s;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            s.stop();
            throw e instanceof IOException ? (IOException) e : new IOException("stand-in server did not start: " + e, e);
        }
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
    }

    private void listen() throws IOException, GeneralSecurityException {
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpsServer https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataDir.getParentFile(), "standin.p12"))));
        servers.add(https);
        servers.add(HttpServer.create());
        for (int i = 0; i < servers.size(); i++) { // each started at once: stop() frees a port only after start()
            servers.get(i).bind(new InetSocketAddress(loopback, i == 0 ? 443 : 80), 50);
            servers.get(i).createContext("/", this::handle);
            servers.get(i).setExecutor(pool);
            servers.get(i).start();
        }
    }

    /**
     * Conscrypt's TLS when Conscrypt is on the class path (Robolectric removes and re-inserts it first in the
     * provider list for every test, and a SunJSSE server context then fails its handshakes: SunJSSE's one-time
     * set-up breaks when it asks Conscrypt about some curves),
     * else the JDK's. Conscrypt is taken as registered, or as a fresh unregistered instance.
     */
    private static SSLContext sslContext(File keyStoreFile) throws IOException, GeneralSecurityException {
        Provider conscrypt = Security.getProvider("Conscrypt");
        try {
            if (conscrypt == null) conscrypt = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            conscrypt = null; // not on the class path: the JDK's provider is first and stays so
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        String seen = ex.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query) + " -> ";
        if (failingHosts.contains(host)) {
            requests.add(seen + "dropped");
            ex.close(); // no headers sent: the connection is closed
            return;
        }
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            reply = route(host, ex.getRequestMethod(), path, params(query), ex.getRequestHeaders(), body);
        } catch (IOException | RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "stand-in failure: " + e);
        }
        requests.add(seen + reply.status);
        try {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", reply.type);
            for (Map.Entry<String, String> e : reply.headers.entrySet()) h.set(e.getKey(), e.getValue());
            ex.sendResponseHeaders(reply.status, reply.body.length);
            ex.getResponseBody().write(reply.body);
        } finally {
            ex.close();
        }
    }

    private Reply route(String host, String method, String path, Map<String, String> q, Headers headers, byte[] body) throws IOException {
        if (host.equals("docs.google.com") || host.equals("spreadsheets.google.com")) return sheet(path, q);
        if (host.equals("s3-us-west-2.amazonaws.com")) {
            Matcher m = Pattern.compile("/example-bucket/NEWS_DATA/([^/]+\\.csv)").matcher(path);
            return s3File(m.matches() ? m.group(1) : null, path.substring(1));
        }
        if (host.endsWith(".s3.amazonaws.com")) {
            String bucket = host.substring(0, host.length() - ".s3.amazonaws.com".length());
            if (!BUCKETS.contains(bucket)) return s3Error(404, "NoSuchBucket", "The specified bucket does not exist", bucket);
            String key = path.startsWith("/") ? path.substring(1) : path;
            // The object is found by the last segment of its key alone, so keys that differ only
            // in their folders give the same file; Amazon S3 looks an object up by its whole key.
            return s3File(key.substring(key.lastIndexOf('/') + 1), key);
        }
        String[] labels = host.split("\\.");
        if (labels.length == 4 && labels[0].equals("cognito-identity") && "POST".equals(method))
            return cognito(labels[1], headers.getFirst("X-Amz-Target"), new String(body, StandardCharsets.UTF_8));
        if (labels.length == 4 && labels[0].equals("sns") && "POST".equals(method)) {
            Map<String, String> form = params(new String(body, StandardCharsets.UTF_8));
            form.putAll(q);
            return sns(labels[1], form);
        }
        if (host.equals("tinyurl.com")) return tinyUrl(path, q);
        return new Reply(404, "text/plain; charset=utf-8", "no stand-in for " + method + " " + host + path);
    }

    // ---- Google Sheets CSV exports and the S3 file ----
    private Reply sheet(String path, Map<String, String> q) throws IOException {
        Matcher m = Pattern.compile("/spreadsheets/d/([^/]+)/(gviz/tq|export)").matcher(path);
        String id = null;
        if (m.matches()) {
            if (m.group(2).equals("export") ? "csv".equals(q.get("format")) : String.valueOf(q.get("tqx")).contains("out:csv")) id = m.group(1);
        } else if (path.equals("/spreadsheet/ccc") && "csv".equals(q.get("output"))) id = q.get("key");
        else if (path.equals("/feeds/download/spreadsheets/Export") && "csv".equals(q.get("exportFormat"))) id = q.get("key");
        File f = dataFile(id == null ? null : id + ".csv");
        if (f == null) return new Reply(404, "text/html; charset=utf-8", "<html><body>Sorry, unable to open the file at this time.</body></html>");
        return new Reply(200, "text/csv; charset=utf-8", Files.readAllBytes(f.toPath())).header("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
    }

    private Reply s3File(String name, String key) throws IOException {
        File f = dataFile(name);
        if (f == null) return s3Error(404, "NoSuchKey", "The specified key does not exist.", key);
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        // No ETag: com.sun.net.httpserver sends it as "Etag", the SDK looks it up case-sensitively and,
        // with no ETag, makes no MD5 check.
        return new Reply(200, "text/csv", Files.readAllBytes(f.toPath())).header("Last-Modified", rfc822.format(new Date(f.lastModified())))
                .header("x-amz-request-id", randomText(16, "0123456789ABCDEF"));
    }

    private Reply s3Error(int status, String code, String message, String resource) {
        String id = randomText(16, "0123456789ABCDEF");
        return new Reply(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + xml(message) + "</Message><Resource>" + xml(resource) + "</Resource><RequestId>" + id
                + "</RequestId><HostId>" + id + "</HostId></Error>").header("x-amz-request-id", id);
    }

    private File dataFile(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) return null;
        return new File(dataDir, name).isFile() ? new File(dataDir, name) : null;
    }

    // ---- Cognito Identity (JSON 1.1, X-Amz-Target) ----
    private Reply cognito(String region, String target, String json) {
        String op = target == null ? "" : target.substring(target.lastIndexOf('.') + 1);
        if (op.equals("GetId")) {
            String pool = jsonString(json, "IdentityPoolId");
            if (pool == null || pool.isEmpty()) return cognitoError("ValidationException", "IdentityPoolId must not be null");
            String id = (pool.indexOf(':') > 0 ? pool.substring(0, pool.indexOf(':')) : region) + ":" + UUID.randomUUID();
            return new Reply(200, "application/x-amz-json-1.1", "{\"IdentityId\":\"" + json(id) + "\"}");
        }
        if (op.equals("GetCredentialsForIdentity")) {
            String id = jsonString(json, "IdentityId");
            // Any identity id of this shape gets credentials, even one that GetId never handed
            // out, because no identities are kept between calls; Amazon Cognito answers an
            // identity it does not know with an error.
            if (id == null || !id.matches("[a-z0-9-]+:[0-9a-fA-F-]+")) return cognitoError("ValidationException", "IdentityId is not valid: " + id);
            long expiration = System.currentTimeMillis() / 1000 + 3600;
            // The access key, secret key and session token are random text, so no other service
            // accepts them, unlike the working credentials Amazon Cognito returns.
            return new Reply(200, "application/x-amz-json-1.1", "{\"IdentityId\":\"" + json(id) + "\",\"Credentials\":{\"AccessKeyId\":\"ASIA"
                    + randomText(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567") + "\",\"SecretKey\":\"" + randomText(40, null)
                    + "\",\"SessionToken\":\"" + randomText(300, null) + "\",\"Expiration\":" + expiration + "}}");
        }
        return cognitoError("UnknownOperationException", "unknown operation " + target);
    }

    private Reply cognitoError(String type, String message) {
        return new Reply(400, "application/x-amz-json-1.1", "{\"__type\":\"" + type + "\",\"message\":\"" + json(message) + "\"}");
    }

    // ---- SNS (Query API, form-encoded POST, XML answers) ----
    private synchronized Reply sns(String region, Map<String, String> p) {
        String action = String.valueOf(p.get("Action"));
        switch (action) {
            case "CreatePlatformEndpoint": {
                String app = p.get("PlatformApplicationArn"), token = p.get("Token");
                // Only the shape of the ARN is checked, so the platform application does not have
                // to exist; Amazon SNS rejects an endpoint for an application it does not have.
                if (app == null || !app.matches("arn:aws:sns:[a-z0-9-]+:\\d{12}:app/[A-Z_]+/[\\w.-]+"))
                    return snsError(400, "InvalidParameter", "Invalid parameter: PlatformApplicationArn Reason: not a platform application ARN: " + app);
                if (token == null || token.isEmpty()) return snsError(400, "InvalidParameter", "Invalid parameter: Token Reason: cannot be empty");
                Map<String, String> wanted = entries(p, "Attributes", "key", "value");
                if (p.containsKey("CustomUserData")) wanted.put("CustomUserData", p.get("CustomUserData"));
                for (Map.Entry<String, Map<String, String>> e : endpoints.entrySet()) {
                    if (!app.equals(applicationOf(e.getKey())) || !token.equals(e.getValue().get("Token"))) continue;
                    for (Map.Entry<String, String> w : wanted.entrySet())
                        if (!w.getValue().equals(e.getValue().get(w.getKey())))
                            return snsError(400, "InvalidParameter", "Invalid parameter: Token Reason: Endpoint " + e.getKey()
                                    + " already exists with the same token, but different attributes.");
                    return snsOk(action, "<EndpointArn>" + xml(e.getKey()) + "</EndpointArn>");
                }
                String arn = app.replaceFirst(":app/", ":endpoint/") + "/" + UUID.randomUUID();
                Map<String, String> attributes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
                attributes.put("Token", token);
                attributes.put("Enabled", "true");
                attributes.putAll(wanted);
                endpoints.put(arn, attributes);
                return snsOk(action, "<EndpointArn>" + xml(arn) + "</EndpointArn>");
            }
            case "GetEndpointAttributes":
            case "SetEndpointAttributes": {
                Map<String, String> attributes = endpoints.get(String.valueOf(p.get("EndpointArn")));
                if (attributes == null) return snsError(404, "NotFound", "Endpoint does not exist");
                attributes.putAll(entries(p, "Attributes", "key", "value")); // none for Get
                if (action.startsWith("Set")) return snsOk(action, null);
                StringBuilder sb = new StringBuilder("<Attributes>");
                synchronized (attributes) {
                    for (Map.Entry<String, String> e : attributes.entrySet())
                        sb.append("<entry><key>").append(xml(e.getKey())).append("</key><value>").append(xml(e.getValue())).append("</value></entry>");
                }
                return snsOk(action, sb.append("</Attributes>").toString());
            }
            case "CreateTopic": {
                String name = p.get("Name");
                if (name == null || !name.matches("[A-Za-z0-9_-]{1,256}")) return snsError(400, "InvalidParameter", "Invalid parameter: Topic Name");
                // The topic ARN always carries the fixed ACCOUNT rather than the caller's own
                // account, as Amazon SNS would use. Creating a name that already exists returns
                // the first ARN.
                topics.putIfAbsent(name, "arn:aws:sns:" + region + ":" + ACCOUNT + ":" + name);
                return snsOk(action, "<TopicArn>" + xml(topics.get(name)) + "</TopicArn>");
            }
            case "Subscribe": {
                String topic = p.get("TopicArn"), protocol = p.get("Protocol"), endpoint = p.get("Endpoint");
                if (topic == null || !topics.containsValue(topic)) return snsError(404, "NotFound", "Topic does not exist");
                if (protocol == null || endpoint == null) return snsError(400, "InvalidParameter", "Invalid parameter: " + (protocol == null ? "Protocol" : "Endpoint"));
                if (protocol.equals("application") && !endpoints.containsKey(endpoint))
                    return snsError(400, "InvalidParameter", "Invalid parameter: Endpoint Reason: no such application endpoint " + endpoint);
                for (Subscription s : subscriptions)
                    if (s.topicArn.equals(topic) && s.protocol.equals(protocol) && s.endpoint.equals(endpoint))
                        return snsOk(action, "<SubscriptionArn>" + xml(s.arn) + "</SubscriptionArn>");
                // Every protocol is confirmed at once and answers with its subscription ARN.
                // Amazon SNS answers "pending confirmation" for protocols such as email or http
                // until the endpoint confirms.
                Subscription s = new Subscription(topic + ":" + UUID.randomUUID(), topic, protocol, endpoint);
                subscriptions.add(s);
                return snsOk(action, "<SubscriptionArn>" + xml(s.arn) + "</SubscriptionArn>");
            }
            case "Publish": {
                boolean toTopic = !p.containsKey("TargetArn");
                String target = toTopic ? p.get("TopicArn") : p.get("TargetArn"), message = p.get("Message");
                // Any well-formed ARN is taken: the developer's topic or device lives outside this server.
                if (target == null || !target.matches("arn:aws:sns:[a-z0-9-]+:\\d{12}:\\S+"))
                    return snsError(400, "InvalidParameter", "Invalid parameter: " + (toTopic ? "TopicArn" : "TargetArn"));
                if (message == null || message.isEmpty()) return snsError(400, "InvalidParameter", "Invalid parameter: Empty message");
                Map<String, String> endpoint = endpoints.get(target);
                if (endpoint != null && !"true".equalsIgnoreCase(endpoint.get("Enabled")))
                    return snsError(400, "EndpointDisabled", "Endpoint is disabled");
                Published m = new Published(UUID.randomUUID().toString(), target, toTopic, message);
                m.attributes.putAll(entries(p, "MessageAttributes", "Name", "Value.StringValue"));
                // The message is only recorded in published. Nothing is sent to a device, to a
                // topic's subscribers or to any other service, whereas Amazon SNS delivers it.
                published.add(m);
                return snsOk(action, "<MessageId>" + m.messageId + "</MessageId>");
            }
            default:
                return snsError(400, "InvalidAction", "The action " + action + " is not valid for this endpoint.");
        }
    }

    /** The platform application ARN an endpoint ARN was made from. */
    private static String applicationOf(String endpointArn) {
        String app = endpointArn.replaceFirst(":endpoint/", ":app/");
        return app.substring(0, app.lastIndexOf('/'));
    }

    /** PREFIX.entry.N.NAME / PREFIX.entry.N.VALUE pairs, N = 1, 2, ... */
    private static Map<String, String> entries(Map<String, String> p, String prefix, String name, String value) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (int n = 1; p.containsKey(prefix + ".entry." + n + "." + name); n++) {
            String v = p.get(prefix + ".entry." + n + "." + value);
            if (v != null) out.put(p.get(prefix + ".entry." + n + "." + name), v);
        }
        return out;
    }

    private Reply snsOk(String action, String result) {
        return new Reply(200, "text/xml", "<" + action + "Response xmlns=\"" + SNS_NS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>");
    }

    private Reply snsError(int status, String code, String message) {
        return new Reply(status, "text/xml", "<ErrorResponse xmlns=\"" + SNS_NS + "\"><Error><Type>Sender</Type><Code>" + code
                + "</Code><Message>" + xml(message) + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
    }

    // ---- TinyURL ----
    private Reply tinyUrl(String path, Map<String, String> q) {
        if (path.equals("/api-create.php")) {
            String url = q.get("url");
            if (url == null || url.isEmpty()) return new Reply(400, "text/plain; charset=utf-8", "Error");
            synchronized (tinyUrls) {
                if (!tinyUrls.containsKey(url)) tinyUrls.put(url, "http://tinyurl.com/" + shortCode(url));
                return new Reply(200, "text/plain; charset=utf-8", tinyUrls.get(url));
            }
        }
        return new Reply(404, "text/plain; charset=utf-8", "Not Found");
    }

    /** Eight base-36 characters from the URL's SHA-256. */
    private static String shortCode(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%8s", new BigInteger(1, Arrays.copyOf(digest, 6)).toString(36)).replace(' ', '0').substring(0, 8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----
    private static Map<String, String> params(String encoded) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            out.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1))); // first one wins
        }
        return out;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IOException | IllegalArgumentException e) { return s; }
    }

    /** The string value of "name" in a flat JSON object (enough for the requests Cognito gets). */
    private static String jsonString(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String json(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

    private static String xml(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private String randomText(int length, String chars) {
        if (chars == null) chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder(length);
        while (sb.length() < length) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

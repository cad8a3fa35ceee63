// Stand-in for the app's backend ("whale"), for tests and local runs only: not the real server.
//
// It speaks the wire contract the app's Retrofit client is written against: token sign-in, the
// licence list (always empty: this stand-in never grants a licence), the push address,
// content-addressed files (lowercase hex SHA-1, shared by all users), per-user storage rows
// under a revision counter, and per-user items (JSON objects by int "id", kept as posted) under
// a revision counter of their own, and the app's newest version (GET /version: its version code,
// change log, SHA-1 and the path of its APK, a stored content). State is kept in memory only. It listens on 127.0.0.1 only.
//
// Start it by hand, from the project directory (prints the URL, then serves until killed):
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.whale.WhaleServer -Dexec.arguments=--port,8080,--user,demo:demo
// Pass the arguments as -Dexec.arguments (comma-separated), not -Dexec.args: the build's own
// exec:exec step (prepare-android, run by test-compile) would take -Dexec.args as its command line.
// Without test-compile in the same run, -Dexec.args works:
//   mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.whale.WhaleServer -Dexec.args="--port 8080 --user demo:demo"
// In tests: WhaleServer server = WhaleServer.start(0); server.addUser("demo", "demo");
//   ... point the client at server.url() ...; server.stop();
package standin.whale;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class WhaleServer {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String JSON_TYPE = "application/json; charset=utf-8";
  private static final List<String> ROW_KEYS = List.of("id", "sha1", "md5", "content_type",
      "size", "relative_path", "path_lower_case", "deleted", "revision");

  private final HttpServer http;
  private final ExecutorService executor;
  private final AtomicInteger requests = new AtomicInteger();
  private final SecureRandom random = new SecureRandom();
  // The state below is guarded by this.
  private final Map<String, Account> accounts = new HashMap<>();
  private final Map<String, String> sessions = new HashMap<>(); // token -> user name
  private final Map<String, byte[]> contents = new HashMap<>(); // lowercase SHA-1 -> bytes
  private Map<String, Object> version; // the app's newest version, or null

  private static final class Account {
    final String password;
    long revision;
    String address;
    final Map<String, Map<String, Object>> rows = new LinkedHashMap<>(); // by "id"
    long itemsRevision;
    final Map<Object, Map<String, Object>> items = new LinkedHashMap<>(); // by "id"

    Account(String password) {
      this.password = password;
    }
  }

  private record Reply(int status, String contentType, byte[] body) {}

  /** An error reply, thrown from a route. */
  private static final class Failure extends RuntimeException {
    final int status;
    final Map<String, Object> body;

    Failure(int status, Map<String, Object> body) {
      super(String.valueOf(body.get("message")), null, false, false);
      this.status = status;
      this.body = body;
    }

    Failure(int status, String message) {
      this(status, error(status, message));
    }
  }

  private WhaleServer(int port) throws IOException, InterruptedException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    executor = Executors.newCachedThreadPool(task -> {
      Thread thread = new Thread(task, "whale-standin");
      thread.setDaemon(true);
      return thread;
    });
    http.setExecutor(executor);
    http.createContext("/", this::handle);
    // HttpServer's dispatcher thread takes the daemon flag of the thread that starts the server.
    Thread starter = new Thread(http::start, "whale-standin-start");
    starter.setDaemon(true);
    starter.start();
    starter.join();
  }

  // ---- Java API for tests ----

  /** Starts a server on 127.0.0.1 at the given port (0: any free port); its threads are daemons. */
  public static WhaleServer start(int port) {
    try {
      return new WhaleServer(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    }
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public String url() {
    return "http://127.0.0.1:" + port();
  }

  public void stop() {
    http.stop(0);
    executor.shutdownNow();
  }

  public synchronized void addUser(String name, String password) {
    accounts.put(name, new Account(password));
  }

  /** The stored bytes for a SHA-1 (any case), or null. */
  public synchronized byte[] content(String sha1) {
    byte[] bytes = contents.get(sha1.toLowerCase(Locale.ROOT));
    return bytes == null ? null : bytes.clone();
  }

  /** Copies of the user's storage rows, by revision; "size" and "revision" are Longs. */
  public synchronized List<Map<String, Object>> storageRows(String user) {
    return rowsAfter(user, Long.MIN_VALUE);
  }

  /** Copies of the user's items, by revision; "revision" is a Long. */
  public synchronized List<Map<String, Object>> items(String user) {
    return itemsAfter(user, Long.MIN_VALUE);
  }

  /** Stores an item (a JSON object with an int "id") as another device of the user posts it. */
  public synchronized void putItem(String user, String json) {
    try {
      storeItems(user, accounts.get(user).itemsRevision, JSON.createArrayNode().add(JSON.readTree(json)));
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** Offers the app's version with this code and change log, whose APK holds these bytes. */
  public synchronized void setAppVersion(long versionCode, String changeLog, byte[] apk) {
    String sha1 = sha1(apk);
    contents.put(sha1, apk.clone());
    version = Map.of("version_code", versionCode, "change_log", changeLog, "sha1", sha1,
        "file_path", "files/" + sha1);
  }

  public synchronized long revision(String user) {
    Account account = accounts.get(user);
    return account == null ? 0 : account.revision;
  }

  /** Every request received so far, answered or refused. */
  public int requestCount() {
    return requests.get();
  }

  /** The push address the user last stored, or null. */
  public synchronized String lastAddress(String user) {
    Account account = accounts.get(user);
    return account == null ? null : account.address;
  }

  // ---- HTTP ----

  private void handle(HttpExchange exchange) throws IOException {
    requests.incrementAndGet();
    try (exchange) {
      Reply reply;
      try {
        reply = route(exchange);
      } catch (Failure f) {
        reply = json(f.status, f.body);
      } catch (JsonProcessingException | IllegalArgumentException e) {
        reply = json(400, error(400, "Bad request"));
      } catch (RuntimeException e) {
        reply = json(500, error(500, String.valueOf(e)));
      }
      if (reply.contentType() != null) {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
      }
      int length = reply.body().length;
      exchange.sendResponseHeaders(reply.status(), length == 0 ? -1 : length);
      if (length > 0) exchange.getResponseBody().write(reply.body());
    }
  }

  private Reply route(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    if (method.equals("POST") && path.equals("/auth/login")) return login(readJson(exchange));
    String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
    String user = userOf(token);
    if (user == null) throw new Failure(401, "Not signed in");
    switch (method + " " + path) {
      case "POST /auth/logout":
        logout(token);
        return new Reply(204, null, new byte[0]);
      case "GET /licenses":
        return json(200, List.of()); // never a licence, whatever the user or date
      case "PUT /clients/address":
        setAddress(user, text(readJson(exchange), "address", false));
        return new Reply(204, null, new byte[0]);
      case "GET /files/revision":
        return json(200, Map.of("revision", revision(user)));
      case "POST /files/exists":
        return json(200, missing(readJson(exchange)));
      case "POST /files":
        return upload(exchange);
      case "GET /storage":
        return json(200, rowsAfter(user, revisionParameter(exchange)));
      case "POST /storage":
        return json(200, store(user, revisionParameter(exchange), readJson(exchange)));
      case "GET /items":
        return json(200, itemsAfter(user, revisionParameter(exchange)));
      case "POST /items":
        return json(200, storeItems(user, revisionParameter(exchange), readJson(exchange)));
      case "GET /version":
        synchronized (this) {
          if (version == null) throw notFound(path, "No version");
          return json(200, version);
        }
      default:
        break;
    }
    if (method.equals("GET") && path.startsWith("/files/") && path.indexOf('/', 7) < 0) {
      byte[] bytes = content(path.substring(7));
      if (bytes != null) return new Reply(200, "application/octet-stream", bytes);
      throw notFound(path, "No such file");
    }
    throw notFound(path, "No such path");
  }

  private synchronized Reply login(JsonNode body) throws IOException {
    Account account = accounts.get(text(body, "username", false));
    if (account == null || !account.password.equals(text(body, "password", false))) {
      throw new Failure(401, "Wrong user name or password");
    }
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    String token = HexFormat.of().formatHex(bytes);
    sessions.put(token, text(body, "username", false));
    return json(200, Map.of("token", token));
  }

  private synchronized String userOf(String token) {
    return token == null ? null : sessions.get(token);
  }

  private synchronized void logout(String token) {
    sessions.remove(token);
  }

  private synchronized void setAddress(String user, String address) {
    accounts.get(user).address = address;
  }

  /** Those of the given SHA-1s whose content is not stored, in request order, once each. */
  private synchronized List<Map<String, String>> missing(JsonNode body) {
    if (!body.isArray()) throw new IllegalArgumentException();
    Set<String> seen = new HashSet<>();
    List<Map<String, String>> missing = new ArrayList<>();
    for (JsonNode item : body) {
      if (!item.isTextual()) throw new IllegalArgumentException();
      String sha1 = item.asText().toLowerCase(Locale.ROOT);
      if (!contents.containsKey(sha1) && seen.add(sha1)) missing.add(Map.of("sha1", item.asText()));
    }
    return missing;
  }

  private Reply upload(HttpExchange exchange) throws IOException {
    Map<String, byte[]> parts = Multipart.parse(
        exchange.getRequestHeaders().getFirst("Content-Type"),
        exchange.getRequestBody().readAllBytes());
    byte[] file = parts.get("file");
    byte[] claimed = parts.get("sha1");
    if (file == null || claimed == null) throw new IllegalArgumentException("Missing part");
    String sha1 = sha1(file);
    if (!sha1.equalsIgnoreCase(new String(claimed, StandardCharsets.UTF_8).trim())) {
      throw new Failure(400, "SHA-1 mismatch");
    }
    synchronized (this) {
      contents.put(sha1, file);
    }
    return json(201, Map.of("sha1", sha1));
  }

  private synchronized List<Map<String, Object>> rowsAfter(String user, long revision) {
    Account account = accounts.get(user);
    return account == null ? new ArrayList<>() : after(account.rows.values(), revision);
  }

  private synchronized List<Map<String, Object>> itemsAfter(String user, long revision) {
    Account account = accounts.get(user);
    return account == null ? new ArrayList<>() : after(account.items.values(), revision);
  }

  /** Copies of the rows newer than the revision, oldest first. */
  private static List<Map<String, Object>> after(Collection<Map<String, Object>> all, long revision) {
    List<Map<String, Object>> rows = new ArrayList<>();
    for (Map<String, Object> row : all) {
      if ((Long) row.get("revision") > revision) rows.add(new LinkedHashMap<>(row));
    }
    rows.sort(Comparator.comparing(row -> (Long) row.get("revision")));
    return rows;
  }

  private synchronized List<Map<String, Object>> store(String user, long base, JsonNode body) {
    if (!body.isArray()) throw new IllegalArgumentException();
    List<Map<String, Object>> rows = new ArrayList<>();
    for (JsonNode item : body) rows.add(row(item));
    Account account = accounts.get(user);
    if (base < account.revision) throw new Failure(409, "Revision is out of date");
    for (Map<String, Object> row : rows) {
      Object sha1 = row.get("sha1");
      if (!(Boolean) row.get("deleted")
          && (sha1 == null || !contents.containsKey(((String) sha1).toLowerCase(Locale.ROOT)))) {
        throw new Failure(400, "Missing content for " + sha1);
      }
    }
    List<Map<String, Object>> stored = new ArrayList<>();
    for (Map<String, Object> row : rows) {
      row.put("revision", ++account.revision);
      account.rows.put((String) row.get("id"), row);
      stored.add(new LinkedHashMap<>(row));
    }
    return stored;
  }

  @SuppressWarnings("unchecked")
  private synchronized List<Map<String, Object>> storeItems(String user, long base, JsonNode body) {
    if (!body.isArray()) throw new IllegalArgumentException();
    for (JsonNode item : body) {
      if (!item.isObject() || !item.path("id").isInt()) throw new IllegalArgumentException("id");
    }
    Account account = accounts.get(user);
    if (base < account.itemsRevision) throw new Failure(409, "Revision is out of date");
    List<Map<String, Object>> stored = new ArrayList<>();
    for (JsonNode node : body) {
      Map<String, Object> item = JSON.convertValue(node, LinkedHashMap.class);
      item.put("revision", ++account.itemsRevision);
      account.items.put(item.get("id"), item);
      stored.add(new LinkedHashMap<>(item));
    }
    return stored;
  }

  /** A storage row from the client's JSON: its known keys only, revision still to be set. */
  private static Map<String, Object> row(JsonNode item) {
    if (!item.isObject()) throw new IllegalArgumentException();
    Map<String, Object> row = new LinkedHashMap<>();
    for (String key : ROW_KEYS) {
      JsonNode value = item.path(key);
      boolean absent = value.isMissingNode() || value.isNull();
      switch (key) {
        case "size" -> {
          if (!absent && !value.canConvertToLong()) throw new IllegalArgumentException(key);
          row.put(key, value.asLong());
        }
        case "deleted" -> {
          if (!absent && !value.isBoolean()) throw new IllegalArgumentException(key);
          row.put(key, value.asBoolean());
        }
        case "revision" -> row.put(key, 0L);
        default -> row.put(key, text(item, key, !key.equals("id")));
      }
    }
    return row;
  }

  // ---- helpers ----

  private static JsonNode readJson(HttpExchange exchange) throws IOException {
    JsonNode node = JSON.readTree(exchange.getRequestBody().readAllBytes());
    if (node == null || node.isMissingNode()) throw new IllegalArgumentException("Empty body");
    return node;
  }

  /** A text field of a JSON object; absent or null gives null if allowed, else Bad request. */
  private static String text(JsonNode object, String key, boolean nullable) {
    if (!object.isObject()) throw new IllegalArgumentException();
    JsonNode value = object.path(key);
    if (value.isTextual()) return value.asText();
    if (nullable && (value.isMissingNode() || value.isNull())) return null;
    throw new IllegalArgumentException("Field " + key);
  }

  private static long revisionParameter(HttpExchange exchange) {
    String query = exchange.getRequestURI().getRawQuery();
    if (query != null) {
      for (String pair : query.split("&")) {
        if (pair.startsWith("revision=")) return Long.parseLong(pair.substring(9));
      }
    }
    return 0;
  }

  private static Reply json(int status, Object body) throws IOException {
    return new Reply(status, JSON_TYPE, JSON.writeValueAsBytes(body));
  }

  private static Map<String, Object> error(int status, String message) {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("status", status);
    body.put("message", message);
    return body;
  }

  private static Failure notFound(String path, String message) {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("status", 404);
    body.put("error", "Not Found");
    body.put("message", message);
    body.put("path", path);
    return new Failure(404, body);
  }

  private static String sha1(byte[] bytes) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- command line ----

  /** Usage: [--port N] [--user name:password]... ; prints the URL and serves until killed. */
  public static void main(String[] args) throws InterruptedException {
    int port = 8080;
    List<String[]> users = new ArrayList<>();
    for (int i = 0; i < args.length; i++) {
      String value = i + 1 < args.length ? args[i + 1] : null;
      if (args[i].equals("--port") && value != null) {
        port = Integer.parseInt(value);
      } else if (args[i].equals("--user") && value != null && value.contains(":")) {
        users.add(value.split(":", 2));
      } else {
        System.err.println("Usage: WhaleServer [--port N] [--user name:password]...");
        System.exit(2);
      }
      i++;
    }
    WhaleServer server = start(port);
    for (String[] user : users) server.addUser(user[0], user[1]);
    System.out.println(server.url());
    System.out.flush();
    Thread.currentThread().join(); // the server's threads are daemons: keep this one alive
  }
}

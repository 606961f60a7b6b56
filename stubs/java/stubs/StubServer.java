// A stand-in for the town's web server and the Twitter API v1, for running and testing the app here.
// 町の Web サーバと Twitter API v1 の代役。127.0.0.1 の 80 (HTTP) と 443 (HTTPS) で待ち受ける。
// Twitter API 以外は <stubs.root>/www/<host>/<path> のファイルを返す。ツイートは tweets.txt から読み、
// 実行中は POST /1/statuses/update.json と /1/lists/members/create.json で増やせる。
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class StubServer {

	/** 画像の URL に使うホスト */
	private static final String ICON_BASE = "http://127.0.0.1/profile/";

	// Twitter の日付形式 (REST と Search)
	private static final DateTimeFormatter REST_DATE =
		DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter SEARCH_DATE =
		DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).withZone(ZoneOffset.UTC);

	private static final Pattern USER_TIMELINE = Pattern.compile("/1/statuses/user_timeline/([^/]+)\\.json");
	private static final Pattern LIST_STATUSES = Pattern.compile("/1/([^/]+)/lists/([^/]+)/statuses\\.json");

	private static final class User {
		String screenName;
		String name;
		String icon;
	}

	private static final class Tweet {
		long id;
		long time;
		User user;
		String text;
	}

	private static boolean started;
	private static Path root;

	// データ (LOCK で守る)。tweets は id の昇順。
	private static final Object LOCK = new Object();
	private static final List<Tweet> tweets = new ArrayList<>();
	private static final Map<String, User> users = new HashMap<>();
	private static final Map<String, Set<String>> lists = new HashMap<>();
	private static long lastId = 1000;

	private StubServer() {
	}

	/** 起動する。二度目以降は何もしない。ポートが使用中なら既に動いているとみなす。 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		root = Paths.get(System.getProperty("stubs.root", "stubs"));
		try {
			load(root.resolve("tweets.txt"));
			listen(80, null);
			SSLContext ssl = null;
			try {
				ssl = sslContext();
			} catch (Exception e) {
				System.err.println("stubs: no HTTPS, keystore not usable: " + e);
			}
			if (ssl != null) {
				listen(443, ssl);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stubs: serving " + root.toAbsolutePath() + " on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubs.keystore", "target/stubs/stub.p12")))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void listen(int port, SSLContext ssl) throws IOException {
		InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		InetSocketAddress addr = new InetSocketAddress(local, port);
		HttpServer server;
		try {
			if (ssl != null) {
				HttpsServer s = HttpsServer.create(addr, 0);
				s.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server = s;
			} else {
				server = HttpServer.create(addr, 0);
			}
		} catch (BindException e) {
			// 誰かが既に待ち受けていれば、それを使う
			try {
				new Socket(local, port).close();
				return;
			} catch (IOException notListening) {
				throw e;
			}
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubs-http");
			t.setDaemon(true);
			return t;
		}));
		// 配送スレッドは start() を呼んだスレッドの daemon 属性を継ぐので、daemon スレッドから起動する
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- データ

	/**
	 * tweets.txt を読む。行の形式:
	 *   user NAME ICON DISPLAY-NAME     利用者 (アイコンは www/127.0.0.1/profile/ICON)
	 *   list OWNER/SLUG MEMBER          リストの構成員
	 *   @NAME MINUTES TEXT              起動の MINUTES 分前のツイート (TEXT 中の \n は改行)
	 */
	private static void load(Path file) throws IOException {
		long now = System.currentTimeMillis();
		List<Tweet> loaded = new ArrayList<>();
		synchronized (LOCK) {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\s+", line.startsWith("user") ? 4 : 3);
				if (f[0].equals("user") && f.length == 4) {
					User u = user(f[1]);
					u.icon = f[2];
					u.name = f[3];
				} else if (f[0].equals("list") && f.length == 3 && f[1].indexOf('/') > 0) {
					String[] os = f[1].split("/", 2);
					addMember(os[0], os[1], f[2]);
				} else if (f[0].startsWith("@") && f.length == 3) {
					Tweet t = new Tweet();
					t.user = user(f[0].substring(1));
					t.time = now - Long.parseLong(f[1]) * 60000L;
					t.text = f[2].replace("\\n", "\n");
					loaded.add(t);
				} else {
					throw new IOException("bad line in " + file + ": " + line);
				}
			}
			// 古い順に id を振る
			loaded.sort(Comparator.comparingLong(t -> t.time));
			for (Tweet t : loaded) {
				t.id = ++lastId;
				tweets.add(t);
			}
		}
	}

	/** 利用者を返す。いなければ作る。 */
	private static User user(String screenName) {
		String key = screenName.toLowerCase(Locale.ROOT);
		User u = users.get(key);
		if (u == null) {
			u = new User();
			u.screenName = screenName;
			u.name = screenName;
			u.icon = "default.png";
			users.put(key, u);
		}
		return u;
	}

	private static Set<String> addMember(String owner, String slug, String member) {
		user(owner);
		user(member);
		String key = (owner + "/" + slug).toLowerCase(Locale.ROOT);
		Set<String> members = lists.computeIfAbsent(key, k -> new LinkedHashSet<>());
		members.add(member.toLowerCase(Locale.ROOT));
		return members;
	}

	/** 条件に合い since_id より新しいツイートを新しい順に並べ、page 番目 (1 から) の size 件を返す。 */
	private static List<Tweet> page(Predicate<Tweet> filter, Map<String, String> q, String sizeKey, int defSize, int maxSize) {
		// Only since_id, the size key and page are read, so other Twitter parameters such as
		// max_id are ignored here.
		long sinceId = number(q.get("since_id"), 0);
		int size = (int) Math.max(1, Math.min(maxSize, number(q.get(sizeKey), defSize)));
		long pageNo = Math.max(1, number(q.get("page"), 1));
		List<Tweet> ret = new ArrayList<>();
		long skip = (pageNo - 1) * size;
		for (int i = tweets.size() - 1; i >= 0 && ret.size() < size; i--) {
			Tweet t = tweets.get(i);
			if (t.id > sinceId && filter.test(t) && skip-- <= 0) {
				ret.add(t);
			}
		}
		return ret;
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			boolean read = method.equals("GET") || method.equals("HEAD");
			if (method.equals("POST")) {
				try (InputStream in = ex.getRequestBody()) {
					q.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
				}
			}
			Matcher m;
			if (read && (m = USER_TIMELINE.matcher(path)).matches()) {
				userTimeline(ex, m.group(1), q);
			} else if (read && path.equals("/search.json")) {
				search(ex, q);
			} else if (read && (m = LIST_STATUSES.matcher(path)).matches()) {
				listStatuses(ex, m.group(1), m.group(2), q);
			} else if (method.equals("POST") && path.equals("/1/statuses/update.json")) {
				update(ex, q);
			} else if (method.equals("POST") && path.equals("/1/lists/members/create.json")) {
				addListMember(ex, q);
			} else if (read) {
				file(ex, path);
			} else {
				send(ex, 405, "text/plain", "Method Not Allowed");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		} finally {
			ex.close();
		}
	}

	private static void userTimeline(HttpExchange ex, String name, Map<String, String> q) throws IOException {
		StringBuilder sb = new StringBuilder();
		synchronized (LOCK) {
			User u = users.get(name.toLowerCase(Locale.ROOT));
			if (u == null) {
				notFound(ex);
				return;
			}
			jsonArray(sb, page(t -> t.user == u, q, "count", 20, 200));
		}
		send(ex, 200, "application/json; charset=utf-8", sb.toString());
	}

	private static void listStatuses(HttpExchange ex, String owner, String slug, Map<String, String> q) throws IOException {
		StringBuilder sb = new StringBuilder();
		synchronized (LOCK) {
			Set<String> members = lists.get((owner + "/" + slug).toLowerCase(Locale.ROOT));
			if (members == null) {
				notFound(ex);
				return;
			}
			jsonArray(sb, page(t -> members.contains(t.user.screenName.toLowerCase(Locale.ROOT)), q, "per_page", 20, 200));
		}
		send(ex, 200, "application/json; charset=utf-8", sb.toString());
	}

	/**
	 * Matches the query as one plain substring of the text, unlike Twitter search, which also
	 * understands operators such as from: and OR.
	 */
	private static void search(HttpExchange ex, Map<String, String> q) throws IOException {
		String query = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
		if (query.isEmpty()) {
			send(ex, 403, "application/json; charset=utf-8", "{\"error\":\"You must enter a query.\"}");
			return;
		}
		StringBuilder sb = new StringBuilder("{\"results\":[");
		synchronized (LOCK) {
			String sep = "";
			for (Tweet t : page(t -> t.text.toLowerCase(Locale.ROOT).contains(query), q, "rpp", 15, 100)) {
				sb.append(sep).append("{\"id\":").append(t.id)
					.append(",\"created_at\":").append(JSONObject.quote(SEARCH_DATE.format(Instant.ofEpochMilli(t.time))))
					.append(",\"from_user\":").append(JSONObject.quote(t.user.screenName))
					.append(",\"profile_image_url\":").append(JSONObject.quote(ICON_BASE + t.user.icon))
					.append(",\"text\":").append(JSONObject.quote(html(t.text))).append('}');
				sep = ",";
			}
		}
		sb.append("]}");
		send(ex, 200, "application/json; charset=utf-8", sb.toString());
	}

	/**
	 * Posts as whatever screen_name is given, with no authentication, unlike Twitter, where
	 * statuses/update posts as the authorised account.
	 */
	private static void update(HttpExchange ex, Map<String, String> q) throws IOException {
		String name = q.get("screen_name");
		String status = q.get("status");
		if (name == null || name.isEmpty() || status == null || status.isEmpty()) {
			send(ex, 400, "application/json; charset=utf-8", "{\"error\":\"screen_name and status are required\"}");
			return;
		}
		StringBuilder sb = new StringBuilder();
		synchronized (LOCK) {
			Tweet t = new Tweet();
			t.id = ++lastId;
			t.time = Math.max(System.currentTimeMillis(), tweets.isEmpty() ? 0 : tweets.get(tweets.size() - 1).time);
			t.user = user(name);
			t.text = status;
			tweets.add(t);
			jsonTweet(sb, t);
		}
		send(ex, 200, "application/json; charset=utf-8", sb.toString());
	}

	/**
	 * Needs no authentication and creates the list if absent, unlike Twitter, where only the owner
	 * may add members and an unknown list is an error.
	 */
	private static void addListMember(HttpExchange ex, Map<String, String> q) throws IOException {
		String owner = q.get("owner_screen_name");
		String slug = q.get("slug");
		String member = q.get("screen_name");
		if (owner == null || slug == null || member == null || owner.isEmpty() || slug.isEmpty() || member.isEmpty()) {
			send(ex, 400, "application/json; charset=utf-8", "{\"error\":\"owner_screen_name, slug and screen_name are required\"}");
			return;
		}
		int count;
		synchronized (LOCK) {
			count = addMember(owner, slug, member).size();
		}
		send(ex, 200, "application/json; charset=utf-8", "{\"slug\":" + JSONObject.quote(slug) + ",\"full_name\":" + JSONObject.quote("@" + owner + "/" + slug)
			+ ",\"member_count\":" + count + "}");
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"Not found\"}");
	}

	/** www/<host>/<path> のファイルを返す */
	private static void file(HttpExchange ex, String path) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = (host == null || host.isEmpty()) ? "127.0.0.1" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		Path p = root.resolve("www").resolve(host);
		boolean bad = host.contains("/") || host.contains("\\") || host.startsWith(".");
		for (String seg : path.split("/")) {
			bad |= seg.equals("..") || seg.contains("\\");
			if (!bad && !seg.isEmpty() && !seg.equals(".")) {
				p = p.resolve(seg);
			}
		}
		if (bad || !Files.isRegularFile(p)) {
			send(ex, 404, "text/plain", "Not Found");
			return;
		}
		send(ex, 200, contentType(p.getFileName().toString()), Files.readAllBytes(p));
	}

	private static String contentType(String name) {
		int dot = name.lastIndexOf('.');
		switch (dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
		case "": // 画像サイトのページ (拡張子なし)
		case "html": return "text/html; charset=utf-8";
		case "txt": return "text/plain";
		case "ini": return "text/plain; charset=Shift_JIS";
		case "xml": return "application/xml";
		case "rss": return "application/rss+xml";
		case "json": return "application/json; charset=utf-8";
		case "jpg": return "image/jpeg";
		case "png": return "image/png";
		case "gif": return "image/gif";
		case "wav": return "audio/wav";
		default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}
	}

	/** a=1&b=2 形式を読む */
	private static Map<String, String> form(String s) {
		Map<String, String> ret = new HashMap<>();
		if (s != null) {
			for (String kv : s.split("&")) {
				if (!kv.isEmpty()) {
					int eq = kv.indexOf('=');
					String k = eq < 0 ? kv : kv.substring(0, eq);
					String v = eq < 0 ? "" : kv.substring(eq + 1);
					ret.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
				}
			}
		}
		return ret;
	}

	private static long number(String s, long def) {
		try {
			return s == null ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---------------------------------------------------------------- JSON

	private static void jsonArray(StringBuilder sb, List<Tweet> list) {
		sb.append('[');
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			jsonTweet(sb, list.get(i));
		}
		sb.append(']');
	}

	/** REST (タイムライン・リスト) 形式のツイート */
	private static void jsonTweet(StringBuilder sb, Tweet t) {
		// Only these fields are written, far fewer than a Twitter REST tweet carries.
		sb.append("{\"id\":").append(t.id)
			.append(",\"created_at\":").append(JSONObject.quote(REST_DATE.format(Instant.ofEpochMilli(t.time))))
			.append(",\"text\":").append(JSONObject.quote(html(t.text)))
			.append(",\"user\":{\"screen_name\":").append(JSONObject.quote(t.user.screenName))
			.append(",\"name\":").append(JSONObject.quote(t.user.name))
			.append(",\"profile_image_url\":").append(JSONObject.quote(ICON_BASE + t.user.icon))
			.append("}}");
	}

	/** Twitter と同じく本文の & < > を文字参照にする */
	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

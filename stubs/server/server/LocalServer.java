// Stand-in for the app's backend: a small local HTTP server (loopback, any free port) that keeps its
// data in memory, seeded from seed.json, and computes every answer from that data and the request.
// Envelope {"code","message","datas"}; params = query string (keys may repeat) merged with the form
// body or multipart fields; the member is known by the session cookie set on login; uploads are kept
// and served under datas.urlPrefix; SMS codes are made here, answered and printed.
// The endpoints of each area are registered by the Api classes beside this one.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class LocalServer {

	public static final String OK = "000000";
	static final Gson GSON = new Gson();

	/** An endpoint: returns datas (an object built from the store) or throws Refused. */
	public interface Api {
		Object handle(Req r);
	}

	/** A refused request: its own code and message go back in the envelope. */
	public static class Refused extends RuntimeException {
		final String code;

		public Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request: merged params, the session member, an uploaded file. */
	public class Req {
		public final String path;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		String session;
		public byte[] file;
		public String fileName;

		Req(String path) {
			this.path = path;
		}

		public String p(String key) {
			List<String> v = params.get(key);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		public String p(String key, String def) {
			String v = p(key);
			return v == null || v.isEmpty() ? def : v;
		}

		public int i(String key, int def) {
			try {
				return Integer.parseInt(p(key).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		public List<String> all(String key) {
			List<String> v = params.get(key);
			return v == null ? new ArrayList<String>() : v;
		}

		/** The session member, or null. */
		public JsonObject member() {
			Integer id = session == null ? null : sessions.get(session);
			return id == null ? null : find("member", id);
		}

		/** The session member, or a refusal asking to log in. */
		public JsonObject me() {
			JsonObject m = member();
			if (m == null)
				throw new Refused("000009", "请先登录");
			return m;
		}

		/** Starts a new session for the member; its cookie goes back with the answer. */
		public void login(JsonObject member) {
			session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, member.get("id").getAsInt());
			newSession = true;
		}

		boolean newSession;
	}

	final Map<String, Api> apis = new HashMap<>();
	final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** SMS codes sent, by phone. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** The store: table name to rows, each row a JSON object with an int id. */
	public final Map<String, JsonArray> tables = new ConcurrentHashMap<>();
	final Random random = new Random();
	HttpServer http;

	public LocalServer() {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				LocalServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet())
			tables.put(e.getKey(), e.getValue().getAsJsonArray());
		register("/member/memberOther/fileUploder.json", this::upload);
		AccountApi.register(this);
		FeedApi.register(this);
		ShopApi.register(this);
		BookingApi.register(this);
	}

	/** fileUploder.json: keeps the multipart file as an attachment; answers its id. */
	Object upload(Req r) {
		if (r.file == null)
			throw new Refused("000001", "没有文件");
		String name = r.p("filename", r.fileName == null ? "file" : r.fileName);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
		JsonObject att = new JsonObject();
		att.addProperty("attachmentPath", keepFile(r.file, ext));
		att.addProperty("type", r.i("type", 1));
		att.addProperty("bizCode", r.p("bizCode", ""));
		insert("attachment", att);
		return att;
	}

	public synchronized LocalServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "local-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Where uploads and seeded images are served: the datas.urlPrefix of every answer. */
	public String urlPrefix() {
		return url() + "/files/";
	}

	public void register(String path, Api api) {
		apis.put(path, api);
	}

	// ---- the store ----

	public synchronized JsonArray rows(String table) {
		return tables.computeIfAbsent(table, t -> new JsonArray());
	}

	public synchronized JsonObject find(String table, int id) {
		for (JsonElement e : rows(table))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** Rows whose field equals value (compared as text). */
	public synchronized List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : rows(table)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value)))
				out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** Adds a row with the next free id, and returns it. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		int max = 0;
		for (JsonElement e : rows(table))
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		row.addProperty("id", max + 1);
		rows(table).add(row);
		return row;
	}

	public synchronized boolean delete(String table, int id) {
		JsonObject row = find(table, id);
		return row != null && rows(table).remove(row);
	}

	/** A new SMS code for the phone, kept and printed as the message that would be sent. */
	public String sms(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(phone, code);
		System.out.println("[sms to " + phone + "] 验证码: " + code);
		return code;
	}

	/** Keeps an uploaded file under a new name with the given extension; returns its path. */
	public String keepFile(byte[] data, String ext) {
		String name = UUID.randomUUID().toString().replace("-", "") + "." + ext;
		files.put(name, data);
		return name;
	}

	/** Distance in metres between two points. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	/** The reverse-geocoding answer for "lng,lat" (the app's order): the seeded places, nearest first. */
	JsonObject geocode(String location) {
		String[] ll = location.split(",");
		double lng = Double.parseDouble(ll[0]), lat = Double.parseDouble(ll[1]);
		List<JsonObject> places = new ArrayList<>();
		for (JsonElement e : rows("place"))
			places.add(e.getAsJsonObject());
		places.sort(java.util.Comparator.comparingDouble(p -> distance(lat, lng,
				p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble())));
		JsonObject out = new JsonObject();
		out.addProperty("status", places.isEmpty() ? "No result" : "Success");
		if (!places.isEmpty()) {
			JsonObject near = places.get(0);
			out.addProperty("description", near.get("city").getAsString() + near.get("name").getAsString() + "附近");
			out.addProperty("province", near.get("province").getAsString());
			out.addProperty("city", near.get("city").getAsString());
		}
		out.add("results", GSON.toJsonTree(places));
		return out;
	}

	// ---- HTTP ----

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				sendFile(ex, path.substring(7));
				return;
			}
			Req r = new Req(path);
			parse(r, ex.getRequestURI().getRawQuery());
			if (path.endsWith("/reverseGeocoding")) {
				send(ex, "application/json;charset=UTF-8", geocode(r.p("location", "0,0")).toString()
						.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";"))
					if (c.trim().startsWith("SESSION="))
						r.session = c.trim().substring(8);
			readBody(r, ex);
			JsonObject out = new JsonObject();
			Api api = apis.get(path);
			try {
				if (api == null)
					throw new Refused("404", "no such api: " + path);
				JsonElement datas = GSON.toJsonTree(api.handle(r));
				if (datas.isJsonObject() && !datas.getAsJsonObject().has("urlPrefix"))
					datas.getAsJsonObject().addProperty("urlPrefix", urlPrefix());
				out.addProperty("code", OK);
				out.addProperty("message", "");
				out.add("datas", datas);
			} catch (Refused e) {
				out.addProperty("code", e.code);
				out.addProperty("message", e.getMessage());
				out.add("datas", new JsonObject());
			}
			if (r.newSession)
				ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + r.session + "; Path=/");
			send(ex, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	void sendFile(HttpExchange ex, String name) throws IOException {
		byte[] data = files.get(name);
		if (data == null) {
			InputStream in = LocalServer.class.getResourceAsStream("/files/" + name);
			data = in == null ? null : in.readAllBytes();
		}
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		send(ex, name.endsWith("png") ? "image/png" : name.matches(".*(jpg|jpeg)") ? "image/jpeg"
				: "application/octet-stream", data);
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static void parse(Req r, String query) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.computeIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), x -> new ArrayList<>())
					.add(URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void readBody(Req r, HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (byte[] part : split(body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
				int head = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
				if (head < 0)
					continue;
				String headers = new String(part, 0, head, StandardCharsets.UTF_8);
				byte[] value = java.util.Arrays.copyOfRange(part, head + 4, part.length - 2);
				String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				if (headers.contains("filename=\"")) {
					r.file = value;
					r.fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				} else {
					r.params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(value, StandardCharsets.UTF_8));
				}
			}
		} else if (body.length > 0) {
			parse(r, new String(body, StandardCharsets.UTF_8));
		}
	}

	static List<byte[]> split(byte[] body, byte[] boundary) {
		List<byte[]> parts = new ArrayList<>();
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0)
				break;
			parts.add(java.util.Arrays.copyOfRange(body, start, next));
			at = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}
}

/*
 * The backend replacement (stubs/server): one small HTTP server for every host the app names
 * (api.lifeservice.example, api.cityportal.example, api.blinddate.example, api.service-host.example,
 * api.app-host.example), which stubs/hosts maps to 127.0.0.1 through -Djdk.net.hosts.file. It serves the
 * paths the app posts to, each answered from the state in Store; the areas register their paths
 * (see AREAS). Form fields come Base64-encoded; photos and voice come as multipart uploads, are kept and
 * served back by URL, and the answer to an upload is Base64-encoded as a whole. The port is the property backend.port (80 unless set).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {
	/** One answer to one path. */
	public interface Route {
		String answer(Req req) throws Exception;
	}

	/** A request: its path's last part, its decoded form fields and its uploaded files. */
	public static class Req {
		public final String path;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public final Map<String, String> files = new LinkedHashMap<>();

		Req(String path) {
			this.path = path;
		}

		/** A field's value, "" where it was not sent. */
		public String p(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}
	}

	/** The areas, each with a static register(Backend). */
	private static final String[] AREAS = { "backend.MainArea", "backend.AccountArea", "backend.ShopArea", "backend.BlindDateArea", "backend.MemberArea", "backend.CircleArea", "backend.MoodArea", "backend.EventArea", "backend.MessageArea", "backend.ServiceArea", "backend.TaskArea", "backend.RecycleArea" };

	private static Backend instance;

	public final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private HttpServer server;

	/** Starts the server once for this JVM and returns it. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			Backend b = new Backend();
			try (InputStream in = new java.io.FileInputStream(System.getProperty("backend.seed", "stubs/server/seed.txt"))) {
				b.store.seed(in);
			}
			for (String area : AREAS) {
				Class.forName(area).getMethod("register", Backend.class).invoke(null, b);
			}
			int port = Integer.parseInt(System.getProperty("backend.port", "80"));
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			b.server.createContext("/", b::handle);
			b.server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			b.server.start();
			instance = b;
		}
		return instance;
	}

	/** Stops answering (for the tests of the app's network errors); start() starts a new one. */
	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	public void on(String path, Route route) {
		routes.put(path, route);
	}

	/** Keeps a file and returns the URL that serves it back. */
	public String keep(String name, byte[] data) {
		String path = "/upload/" + (files.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
		files.put(path, data);
		return "http://api.lifeservice.example" + path;
	}

	/** A kept file's data, by the URL that keep() gave it. */
	public byte[] kept(String url) {
		return files.get(url.substring(url.indexOf("/upload/")));
	}

	/** Serves a page or file at a path of its own, e.g. /adverthtml/1.html. */
	public void page(String path, byte[] data) {
		files.put(path, data);
	}

	private void handle(HttpExchange ex) throws IOException {
		String uri = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			byte[] file = files.containsKey(uri) ? files.get(uri) : files.get(uri.substring(0, uri.lastIndexOf('/') + 1));
			Route route = routes.get(uri.substring(uri.lastIndexOf('/') + 1));
			if (file != null) {
				out = file;
				type = uri.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			} else if (route != null) {
				String contentType = ex.getRequestHeaders().getFirst("Content-Type");
				String answer = route.answer(parse(uri.substring(uri.lastIndexOf('/') + 1), contentType, body));
				// The app decodes an upload's whole answer from Base64.
				if (contentType != null && contentType.startsWith("multipart/form-data")) {
					answer = Json.b64(answer);
				}
				out = answer.getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Req parse(String path, String contentType, byte[] body) {
		Req req = new Req(path);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "");
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) continue;
				String head = part.substring(0, split);
				String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=\"")) {
					String filename = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
					// Several photos may come under one name ("path"): the second is kept as path2, and so on.
					String key = name;
					for (int i = 2; req.files.containsKey(key); i++) key = name + i;
					req.files.put(key, keep(filename, value.getBytes(StandardCharsets.ISO_8859_1)));
				} else {
					req.fields.put(name, decode(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
				}
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) continue;
				req.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						decode(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
			}
		}
		String para = req.fields.remove("para");
		if (para != null) {
			// Uploads carry their other fields as one JSON object in "para", each value Base64-encoded.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"").matcher(para);
			while (m.find()) {
				req.fields.put(m.group(1), decode(m.group(2)));
			}
		}
		return req;
	}

	/** The app sends each field Base64-encoded. */
	private static String decode(String value) {
		try {
			return new String(Base64.getDecoder().decode(value.replaceAll("\\s", "")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		return bos.toByteArray();
	}
}

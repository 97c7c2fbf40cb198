// Stand-in for the app's backend server (/springQuartz/...) and its SMS gateway (/sms.aspx).
// The app reaches it through the JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT):
// each request arrives with its full URL and is answered from what earlier requests stored, in memory.
// Start: javac -d target/server stubs/server/*.java && java -cp target/server Server [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Server {

	/** A path's work: returns a Map or List (sent as JSON), a String (sent as text), byte[] (a stored file), or null (404). */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final Map<String, Handler> routes = new ConcurrentHashMap<>();

	/** key: the path after /springQuartz/, e.g. "Member/login"; or "sms.aspx" */
	static void on(String key, Handler h) {
		routes.put(key, h);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Files.register();
		Account.register();
		Experts.register();
		Consult.register();
		Profile.register();
		Help.register();
		Articles.register();
		Messages.register();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", Server::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("server stand-in on 127.0.0.1:" + port);
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String key = path.replaceFirst("^/+(springQuartz/)?", "");
			Handler h = routes.get(key);
			if (h == null && key.startsWith("files/")) h = routes.get("files/");
			Object out = h == null ? null : h.handle(new Req(ex, key));
			int status = out == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
			if (out == null) out = "no such path: " + path;
			byte[] body;
			String type;
			if (out instanceof byte[]) {
				body = (byte[]) out;
				type = "application/octet-stream";
			} else if (out instanceof String) {
				body = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
			} else {
				body = Json.write(out).getBytes(StandardCharsets.UTF_8);
				type = "application/json;charset=UTF-8";
			}
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A request: query and form parameters, uploaded files (multipart), and the host it was sent to. */
	static class Req {
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, String> fileNames = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final String host;
		/** the path after /springQuartz/ */
		final String path;

		Req(HttpExchange ex, String path) throws Exception {
			this.path = path;
			String h = ex.getRequestURI().getHost();
			int port = ex.getRequestURI().getPort();
			host = h == null ? ex.getRequestHeaders().getFirst("Host") : port > 0 ? h + ":" + port : h;
			parse(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.contains("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		String get(String k) {
			return params.get(k);
		}

		/** The parameter, or "" when absent. */
		String s(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		private void parse(String q) {
			if (q == null || q.isEmpty()) return;
			for (String pair : q.split("&")) {
				if (pair.isEmpty()) continue;
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int sep = part.indexOf("\r\n\r\n");
				if (sep < 0) continue;
				String head = part.substring(0, sep);
				String data = part.substring(sep + 4);
				if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
				String name = attr(head, "name");
				String file = attr(head, "filename");
				if (name == null) continue;
				if (file != null) {
					fileNames.put(name, file);
					files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String head, String a) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) out.write(b, 0, n);
		return out.toByteArray();
	}

	/** {"info": text} */
	static Map<String, Object> info(String text) {
		return Db.map("info", text);
	}

	/** {"json": rows} */
	static Map<String, Object> json(Object rows) {
		return Db.map("json", rows);
	}
}

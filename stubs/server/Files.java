// Part of the server stand-in (see Server.java): stores uploaded files and serves them back by URL.
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Files {
	private static final Map<String, byte[]> stored = new ConcurrentHashMap<>();

	static void register() {
		Server.on("files/", r -> stored.get(r.path.replaceFirst("^files/member/", "")));
	}

	/** Stores the request's first uploaded file and returns the URL that serves it back, or null when none came. */
	static String store(Server.Req r) {
		for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
			String name = Db.add("files", Db.map()).get("id") + "_" + new String(r.fileNames.get(e.getKey()).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			stored.put(name, e.getValue());
			return "http://" + r.host + "/springQuartz/files/member/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
		}
		return null;
	}
}

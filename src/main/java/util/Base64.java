package util;

import java.nio.charset.StandardCharsets;

/** Base64 replies (BaseHttp.http_Post2). */
public class Base64 {

	/** The text (UTF-8) that the Base64 string s encodes. */
	public static String decode(String s) {
		return new String(android.util.Base64.decode(s, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}

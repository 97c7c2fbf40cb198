/*
 * Streams one file to requestURL as a multipart/form-data POST with two parts: the memberId text
 * field first, then the file bytes. It reports "1" only for HTTP 200; any other status or any
 * exception gives "0". Both connect and read time out after ten seconds.
 */
package com.welrato.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/** Uploads one file with the member's id as a multipart/form-data POST. */
public class UploadUtils {
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	private static final int TIME_OUT = 10 * 1000;

	/** Returns "1" when the server answers 200, else "0". */
	public static String uploadFile(File file, String requestURL, String memberId) {
		// A random UUID boundary makes it unlikely that the same sequence appears inside the
		// uploaded bytes.
		String boundary = UUID.randomUUID().toString();
		String end = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each part opens with a boundary line and its headers, and a blank line separates the
			// headers from the body; multipart requires CRLF line ends.
			out.write(("--" + boundary + end
					+ "Content-Disposition: form-data; name=\"memberId\"" + end + end
					+ memberId + end
					+ "--" + boundary + end
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + end
					+ "Content-Type: application/octet-stream" + end + end).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The closing boundary carries a trailing "--", which marks the end of the body.
			out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
			out.flush();
			out.close();
			int res = conn.getResponseCode();
			L.i("upload response code: " + res);
			return res == HttpURLConnection.HTTP_OK ? SUCCESS : FAILURE;
		} catch (Exception e) {
			L.i("upload failed: " + e);
			return FAILURE;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

/*
 * Wraps HttpURLConnection for blocking GET and form-POST requests that share a 10-second connect
 * and read timeout, plus a helper that builds query URLs from a Bundle. The GET variants differ
 * only in what they return (status code, JSONObject, JSONArray or raw text) and in which
 * BarfooError message each failure gets. Each body-reading variant opens a connection, joins the
 * body's lines and disconnects in finally. The POST variants URL-encode the Bundle's String values
 * into a form body and return parsed JSON on HTTP 200, otherwise a fallback object whose
 * "httpstatus" is false.
 */
package util;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttp {
	
	/**
	 * Milliseconds: 10 * 1000 = 10 s, used for both the connect and the read timeout by every
	 * request method here.
	 */
	public static final int HttpTimeOut = 10 * 1000;

	public static final String ERRORURL = "http://203.0.113.20:7101/";
	public static final String HOST = "http://203.0.113.30:8214/";
	/**
	 * Unlike its neighbours this array is not final, so callers can replace its entries at run
	 * time; as written, its first entry equals HOST and its second equals BACK_HOST.
	 */
	public static String[] USERURL = {"http://203.0.113.30:8214/", "http://203.0.113.10:38061/"};
	public static final String BACK_HOST = "http://203.0.113.10:38061/";

	/**
	 * Returns the status code of a GET without reading the body; 0 means no status was obtained,
	 * because URL and I/O errors are printed and swallowed rather than thrown.
	 */
	public static int checkhttpGet(String redirectUrl) {

		HttpURLConnection conn = null;

		int responseCode = 0;
		try {
			URL url = new URL(redirectUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);
			// getResponseCode performs the connect and send, so a timeout surfaces here as an
			// IOException and leaves responseCode at 0.
			responseCode = conn.getResponseCode();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();// 关闭连接
			}
		}
		return responseCode;
	}

	/**
	 * Parses the whole body as one JSON object. A 404 becomes a BarfooError before any read; other
	 * error statuses make getInputStream throw, which lands in the IOException branch below.
	 */
	public static JSONObject httpGet(String urlPath) throws BarfooError,JSONException {

		System.out.println(urlPath + "====");
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlPath);
			System.out.println(url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
				throw new BarfooError("连接失败",new Exception("连接失败"),urlPath);
			else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(	conn.getInputStream()));
				String line = "";
				// Lines are joined without separators, so newlines are dropped; JSON parsing is
				// unaffected because whitespace between tokens is optional.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
			}
			// An empty body, such as a 204 reply, is reported as a format error instead of being
			// handed to the parser; a malformed body's JSONException is not an IOException and so
			// propagates unchanged.
			if (sb.toString().equals(""))
				throw new BarfooError("服务异常或返回格式有误",urlPath);
			return new JSONObject(sb.toString());
		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", exf, urlPath);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", mue, urlPath);
		} catch (IOException ioee) {
			throw new BarfooError("无法连接服务,请重试！", ioee, urlPath);
		} finally {
			if (conn != null) {
				conn.disconnect();// 关闭连接
			}
		}
	}

	/**
	 * Same flow as httpGet but parses a JSON array, so a body that starts with '{' fails with
	 * JSONException.
	 */
	public static JSONArray Get(String urlPath) throws BarfooError,JSONException {

		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlPath);
			System.out.println(url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
				throw new BarfooError("连接失败",new Exception("连接失败"),urlPath);
			else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
			}
			if (sb.toString().equals(""))
				throw new BarfooError("服务异常或返回格式有误",urlPath);
			return new JSONArray(sb.toString());
		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", exf, urlPath);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", mue, urlPath);
		} catch (IOException ioee) {
			throw new BarfooError("无法连接服务,请重试！", ioee, urlPath);
		} finally {
			if (conn != null) {
				conn.disconnect();// 关闭连接
			}
		}
	}

	/**
	 * JSON array variant in which a 404 is rethrown as a bare IOException and so gets the generic
	 * "refresh and retry" message. The final catch (Exception) also wraps runtime errors and JSON
	 * parse failures, because org.json's JSONException is a checked Exception.
	 */
	public static JSONArray httpGet2(String urlPath) throws BarfooError,JSONException {

		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
				throw new IOException();
			else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(	conn.getInputStream()));
				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
			}
			if (sb.toString().equals(""))
				throw new BarfooError("服务异常或返回格式有误",new Exception(),urlPath);
			return new JSONArray(sb.toString());
		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", exf, urlPath);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", mue, urlPath);
		} catch (IOException ioee) {
			throw new BarfooError("无法连接服务,请刷新重试！", ioee, urlPath);
		} catch (Exception e) {
			throw new BarfooError("未知异常",e, urlPath);
		} finally {
			// Guarded by try/catch instead of a null check: if new URL fails, conn is still null
			// and the resulting NullPointerException is swallowed.
			try {
				conn.disconnect();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Returns the raw body text without parsing; a 404 is handled as in httpGet2.
	 */
	public static String httpGet3(String urlPath) throws BarfooError,JSONException {

		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
				throw new IOException();
			else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(	conn.getInputStream()));
				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
			}
			if (sb.toString().equals(""))
				throw new BarfooError("服务异常或返回格式有误",urlPath);
			return sb.toString();
		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", exf, urlPath);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", mue, urlPath);
		} catch (IOException ioee) {
			throw new BarfooError("无法连接服务,请刷新重试！", ioee, urlPath);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
	
	/**
	 * Same as httpGet3 with a caller-chosen method such as "DELETE". An unsupported method name
	 * makes setRequestMethod throw ProtocolException, an IOException, which ends in the
	 * connect-failure branch.
	 */
	public static String httpGet4(String urlPath,String  method) throws BarfooError,JSONException {

		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
				throw new BarfooError("连接失败");
			else {
				BufferedReader rd = new BufferedReader(new InputStreamReader(	conn.getInputStream()));
				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
			}
			if (sb.toString().equals(""))
				throw new BarfooError("服务异常或返回格式有误",urlPath);
			return sb.toString();
		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", exf, urlPath);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", mue, urlPath);
		} catch (IOException ioee) {
			throw new BarfooError("无法连接服务,请刷新重试！", ioee, urlPath);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}


	/**
	 * On HTTP 200 returns the parsed body; any other status or an IOException returns httpresult.
	 * A 200 body that is not valid JSON reaches catch (Exception) while result is still null, so
	 * null is returned. Bundle.getString yields null for non-String values, so such values are
	 * left out of the body.
	 */
	public static JSONObject http_Post(String url, Bundle bundle)
			throws BarfooError, JSONException {

		HttpURLConnection conn = null;

		JSONObject result = null;
		JSONObject httpresult = new JSONObject();

		try {
			// JSONObject.put with a boolean throws only for a null key, so this catch exists just
			// to satisfy the checked exception.
			httpresult.put("httpstatus", false);
		} catch (JSONException e1) {
		}

		byte[] myData = null;
		try {
			StringBuffer sBuffer = new StringBuffer();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					if (bundle.getString(key) != null) {
						sBuffer.append(key + "="
								+ URLEncoder.encode(bundle.getString(key)) + "&");
					}
				}
			}
			// Drops the trailing '&'. For a = "1", b = "x y", "a=1&b=x+y&" becomes "a=1&b=x+y"; no values, an empty body.
			String content = sBuffer.length() == 0 ? "" : sBuffer.substring(0, sBuffer.length() - 1);
			// URLEncoder.encode without a charset and getBytes() both use the platform default
			// encoding, which is UTF-8 on Android and matches the declared Content-Type.
			myData = content.getBytes();

			URL iurl = new URL(url);
			conn = (HttpURLConnection) iurl.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded;charset=UTF-8");
			// Counts bytes, not characters: the body "a=1" gives "3".
			conn.setRequestProperty("Content-Length", String.valueOf(myData.length));
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);

			// getOutputStream connects and sends the headers, so every request property and
			// timeout has to be set before this line.
			OutputStream outStream = conn.getOutputStream();
			outStream.write(myData, 0, myData.length);
			outStream.flush();
			outStream.close();

			// Only 200 counts as success; a 201, for example, skips parsing and falls through to
			// return httpresult.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();

				StringBuffer message = new StringBuffer();
				int ch;
				InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
				// Decodes UTF-8 one char at a time, so unlike the GET methods line breaks are kept
				// in the text handed to the parser.
				while ((ch = reader.read()) != -1) {
					message.append((char) ch);
				}
				result = new JSONObject(message.toString());
				inStream.close();
				//返回服务器在进行http连接后返回的json
				return result;
			}

		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", url);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", url);
		} catch (IOException ioee) {
		} catch (Exception e) {
			return result;
		}

		finally {
			if (conn != null)
				conn.disconnect();
		}
		//返回http_post过程中的异常
		return httpresult;

	}

	/**
	 * Same request and fallbacks as http_Post, but the 200 body goes through Base64.decode before
	 * JSON parsing. Anything other than an IOException that is thrown while decoding or parsing
	 * returns null through catch (Exception).
	 */
	public static JSONObject http_Post2(String url, Bundle bundle)
			throws JSONException, BarfooError {

		HttpURLConnection conn = null;

		JSONObject result = null;
		JSONObject httpresult = new JSONObject();

		try {
			httpresult.put("httpstatus", false);
		} catch (JSONException e1) {
		}

		byte[] myData = null;
		try {
			StringBuffer sBuffer = new StringBuffer();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					if (bundle.getString(key) != null) {
						sBuffer.append(key + "="
								+ URLEncoder.encode(bundle.getString(key)) + "&");
					}
				}
			}
			String content = sBuffer.length() == 0 ? "" : sBuffer.substring(0, sBuffer.length() - 1);
			myData = content.getBytes();

			URL iurl = new URL(url);
			conn = (HttpURLConnection) iurl.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(myData.length));
			conn.setConnectTimeout(HttpTimeOut);
			conn.setReadTimeout(HttpTimeOut);

			OutputStream outStream = conn.getOutputStream();
			outStream.write(myData, 0, myData.length);
			outStream.flush();
			outStream.close();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();

				StringBuffer message = new StringBuffer();
				int ch;
				InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
				while ((ch = reader.read()) != -1) {
					message.append((char) ch);
				}

				// 响应内容为Base64编码
				result = new JSONObject(Base64.decode(message.toString()));

				inStream.close();
				//返回服务器在进行http连接后返回的json
				return result;
			}

		} catch (FileNotFoundException exf) {
			throw new BarfooError("无法找到此服务或服务中断，问问是不是服务报错啦!!", url);
		} catch (MalformedURLException mue) {
			throw new BarfooError("URL解析出错,看看是不是接口拼错啦～～", url);
		} catch (IOException ioee) {
		} catch (Exception e) {
			return result;
		}

		finally {
			if (conn != null)
				conn.disconnect();
		}
		//返回http_post过程中的异常
		return httpresult;

	}

	/**
	 * Appends "?" unless api already ends with one, then one "key=value&" per entry: String values
	 * are URL-encoded, other non-null values use their unencoded toString, and null values are
	 * skipped. Example: "list" with page = 2 (an int) and q = "a b" gives "list?page=2&q=a+b&", in
	 * keySet order. The trailing '&' is kept, and with no params the result is "list?".
	 */
	public static String build_api(String api, Bundle params) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(api);
		if(!api.endsWith("?"))
			sBuffer.append("?");
		if (params != null) {
			for (String key : params.keySet()) {
				if(params.getString(key) != null)
					sBuffer.append(key + "="+ URLEncoder.encode(params.getString(key)) + "&");
				else if (params.get(key) != null) {
					sBuffer.append(key + "=" + params.get(key) + "&");
				}
			}
		}
		return sBuffer.toString();
	}
	
	
	
}

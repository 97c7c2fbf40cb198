/*
 * Posts one chat message with the user id as a URL-encoded form to ServerUrl.SEND_SERVICE on an
 * AsyncTask worker thread. It logs and returns the HTTP status, or -1 on any exception. Call send
 * once per instance, since AsyncTask refuses a second execute.
 */
package com.welrato.utils;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import url.ServerUrl;

/** Sends one chat message (JSON) to the server's message service off the main thread. */
public class SendMsgAsyncTask extends AsyncTask<Void, Void, Integer> {
	private String mMessage;
	private String mUserId;

	public SendMsgAsyncTask(String jsonMsg, String userId) {
		mMessage = jsonMsg;
		mUserId = userId;
	}

	public void send() {
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			// Both values are encoded so that an '&' or '=' inside the JSON cannot split the form
			// fields.
			byte[] body = ("message=" + URLEncoder.encode(mMessage, "UTF-8") + "&userId="
					+ URLEncoder.encode(mUserId, "UTF-8")).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(ServerUrl.SEND_SERVICE).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			L.i("send message: " + code);
			return code;
		} catch (Exception e) {
			L.i("send message failed: " + e);
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

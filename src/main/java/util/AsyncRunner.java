package util;

import org.json.JSONException;

/**
 * Runs a blocking request on a worker thread; the listener's calls all come on that thread.
 */
public class AsyncRunner {

	public interface RequestListener {
		/** The request itself. */
		void onRequesting() throws BarfooError, JSONException;

		/** After onRequesting returned. */
		void onReading();

		/** Last, whatever happened. */
		void onDone();

		/** When onRequesting failed; a JSONException comes wrapped in a BarfooError. */
		void onBarfooError(BarfooError e);
	}

	public static void HttpGet(final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onRequesting();
					listener.onReading();
				} catch (BarfooError e) {
					listener.onBarfooError(e);
				} catch (JSONException e) {
					listener.onBarfooError(new BarfooError("服务异常或返回格式有误", e, null));
				} finally {
					listener.onDone();
				}
			}
		}).start();
	}
}

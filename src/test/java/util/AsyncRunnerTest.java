/*
 * Drives AsyncRunner.HttpGet with a listener whose onRequesting throws a prepared BarfooError; the
 * listener records its thread and the error it is handed, and onDone releases a latch so the test
 * thread can wait for the worker before asserting.
 */
package util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.junit.Test;

import testutil.AppTest;

public class AsyncRunnerTest extends AppTest {

	/** The request runs off the main thread; its BarfooError reaches onBarfooError, and onDone still runs. */
	@Test
	public void barfooErrorOfTheRequestGoesToOnBarfooError() throws Exception {
		final BarfooError thrown = new BarfooError("连接失败", new Exception("连接失败"), SERVER + "x");
		final AtomicReference<BarfooError> handed = new AtomicReference<>();
		final AtomicReference<Thread> worker = new AtomicReference<>();
		final CountDownLatch done = new CountDownLatch(1);
		AsyncRunner.HttpGet(new AsyncRunner.RequestListener() {
			@Override
			public void onRequesting() throws BarfooError, JSONException {
				worker.set(Thread.currentThread());
				throw thrown;
			}

			@Override
			public void onReading() {
			}

			@Override
			public void onDone() {
				done.countDown();
			}

			@Override
			public void onBarfooError(BarfooError e) {
				handed.set(e);
			}
		});
		// onDone runs from HttpGet's finally block, so the latch opens even after the throw; a
		// false here means no call came within 5 s.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertSame(thrown, handed.get());
		assertTrue(worker.get() != Thread.currentThread());
	}
}

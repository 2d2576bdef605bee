package com.jalvovo.bloodsugar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.server.StubServer;

/**
 * Starts the stand-in server on a free port and points the app at it through the proxy
 * setting; every test starts with fresh app singletons, as a new process would.
 */
public abstract class ServerTestCase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The app's background tasks started and not finished yet. */
	protected static final AtomicInteger running = new AtomicInteger();

	private static final ExecutorService tasks = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "app-task");
		t.setDaemon(true);
		// the app's crash handler ends the process without a word: say what failed first
		t.setUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			if (Thread.getDefaultUncaughtExceptionHandler() != null) {
				Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, e);
			}
		});
		return t;
	});

	@Before
	public void freshProcess() {
		GuiceContainer.instance = null;
		// every AsyncTask runs here, so that a test knows when none is left
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable task) {
				running.incrementAndGet();
				tasks.execute(() -> {
					try {
						task.run();
					} finally {
						running.decrementAndGet();
					}
				});
			}
		});
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}
}

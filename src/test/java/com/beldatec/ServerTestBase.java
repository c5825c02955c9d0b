/*
 * Base class for the Robolectric tests. Before each test it starts the replacement server and logs
 * the app out, and after each test it stops the server. The helpers make background work run in a
 * fixed order. waitUntil polls a condition while the main looper advances. holdTasks and runTasks
 * block AsyncTask's serial executor and then release it, and must be called in that order with the
 * same latch. launch and follow bring up activities from the intents the shadows recorded, and the
 * text and type helpers read and fill views by id.
 */
package com.beldatec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatec.app.AppContext;

/**
 * The tests' common part: the replacement server runs for each test (the app reaches it through the
 * proxy setting), and the app's background tasks are waited for on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	/**
	 * Replaced in each startServer, so it always belongs to the current test.
	 */
	protected ReplacementServer server;
	/**
	 * The test application cast to AppContext. If the runner builds any other application class,
	 * startServer fails with a ClassCastException.
	 */
	protected AppContext ac;

	/**
	 * Runs before every test, so every test meets a fresh server and a logged-out app.
	 */
	@Before
	public void startServer() throws Exception {
		// Started before anything reads the application, so every request the test makes has a
		// server to reach.
		server = ReplacementServer.start();
		ac = (AppContext) RuntimeEnvironment.getApplication();
		// AppConfig's singleton outlives each test's application, and a log-in with it: every test
		// starts logged out, as a new install does.
		ac.Logout();
	}

	/**
	 * Each test's server is stopped, so the next test's start gets its own.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	/** The server out of reach (nothing answers on the proxy's port, as when the network drops), or back. */
	protected void unreachable(boolean off) {
		// Switching back uses the current server's port, so this only works after startServer has
		// run.
		System.setProperty("http.proxyPort", off ? "1" : String.valueOf(server.getPort()));
	}

	/** Takes the device off the network (AppContext.isNetworkConnected then answers false). */
	protected void offline() {
		// Nothing in this class puts the network back, so the device stays offline for the rest of
		// the test.
		shadowOf((ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, because background threads take real time and not
		// looper time.
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before any waiting, so one that already holds returns at once.
		// An exception thrown by the condition ends the test.
		while (!condition.call()) {
			// On timeout the test fails with "timed out" instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The real sleep lets background threads progress. Advancing the looper then delivers
			// what they posted, such as onPostExecute, which runs only on the main looper.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits until the screen's task held in the named field has finished (its onPostExecute run). */
	protected static void waitForTask(Object screen, String field) throws Exception {
		// The field is read by reflection on every poll, so the task may be created after the
		// call. If the field is still null when polled, getStatus throws and the test fails.
		waitUntil(() -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(screen, field)).getStatus() == AsyncTask.Status.FINISHED);
	}

	/**
	 * Holds the app's background tasks in AsyncTask's serial queue, as a slow network would (for at
	 * most 15 seconds): a load started now is still in flight at the next step.
	 */
	protected static CountDownLatch holdTasks() {
		// One latch per hold. The returned gate must go to runTasks, or queued tasks wait the full
		// 15 seconds.
		CountDownLatch gate = new CountDownLatch(1);
		// The serial executor runs one task at a time, so every task executed after this blocker
		// queues behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				// The timeout releases the queue anyway, so a test that forgets runTasks is only
				// delayed.
				gate.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		// The blocker swallows an interruption, so it simply stops waiting.
		return gate;
	}

	/** Lets the held tasks run, waits until all have ended, then delivers their results in order. */
	protected static void runTasks(CountDownLatch gate) throws Exception {
		// Releases the blocker so the held tasks' background work runs in queue order.
		gate.countDown();
		// The marker does nothing. It is queued after every task already held, so finishing it
		// proves all of them have finished.
		FutureTask<Object> mark = new FutureTask<Object>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(mark);
		// Throws a TimeoutException if the held work has not ended within 15 seconds. Tasks that
		// the delivered results start later are not waited for.
		mark.get(15, TimeUnit.SECONDS);
		// Background results are only posted to the main looper, so idling here runs their
		// onPostExecute in the order they were posted.
		ShadowLooper.idleMainLooper();
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be clicked at once.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, launched in turn. */
	protected static Activity follow(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		// The class comes from the intent's component, so only explicit intents can be followed.
		// An implicit one has no component and throws here.
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The text that the view of that id shows, in a screen or a row. */
	protected static String text(View root, int id) {
		// A view of that id that is not a TextView throws a ClassCastException rather than giving
		// text.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searches the whole window from the decor view, including views outside the content
		// layout.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types the text into the field of that id. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}

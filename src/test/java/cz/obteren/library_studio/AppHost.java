/*
 * Drives the app through Robolectric for the tests and for the start. freshApp readies the server
 * and the static state, and launch builds and resumes the activity. lookUp and finishWork trigger
 * a lookup and wait for its background work, and html reads what a web view was given.
 */
package cz.obteren.library_studio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.DictionaryServer;

/** The host's part, for the start and the tests: the launch, the end of the app's work, the screen. */
class AppHost {

	private static HttpServer server;

	/** The launcher's Intent, with the "key" extra when a word is given. */
	static ActivityController<EnglishToLibraryActivity> launch(String word) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("cz.obteren.library_studio",
						EnglishToLibraryActivity.class.getName());
		// An empty word is treated like null, so the activity gets no extra.
		if (word != null && !word.isEmpty()) {
			intent.putExtra("key", word);
		}
		// setup runs create, start and resume, so whatever the activity does at start has begun by
		// the time this returns.
		return Robolectric.buildActivity(EnglishToLibraryActivity.class, intent).setup();
	}

	/** Types the word and taps the button (Go or wiki), then lets the lookup finish. */
	static void lookUp(EnglishToLibraryActivity activity, String word, int buttonId)
			throws InterruptedException {
		((TextView) activity.findViewById(R.id.autoCompleteTextView1)).setText(word);
		activity.findViewById(buttonId).performClick();
		finishWork();
	}

	/** Runs the main looper until no lookup is left in the background or posted to it. */
	static void finishWork() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A result posted back to the main looper can start further work, so the loop repeats
		// until the pool has no running or queued task and the looper has nothing due.
		do {
			// The pause gives a newly submitted task time to be taken by a pool thread before the
			// counts are read.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
				|| !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The HTML last loaded into a web view, "" for none. */
	static String html(EnglishToLibraryActivity activity, int webViewId) {
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(
				(WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL();
		// Only loadDataWithBaseURL calls are recorded, so content given through loadUrl also reads
		// as empty.
		return load == null ? "" : load.data;
	}

	/**
	 * For the tests: the stub server, started once, with the app pointed at it, and the state
	 * that the app keeps in static fields put back to its start.
	 */
	static void freshApp() throws Exception {
		if (server == null) {
			// Port 0 takes a free port. The server is static and starts once per JVM, so later
			// calls only reset the state.
			server = DictionaryServer.start(0);
			System.setProperty("library_studio.server",
					"http://localhost:" + server.getAddress().getPort());
		}
		setStatic("historyList", new ArrayList<String>());
		setStatic("firstLangPos", 0);
		setStatic("secondLangPos", 45);
		LanguageConfig.firstLangHistory.clear();
		LanguageConfig.secondLangHistory.clear();
		TtsHelper.shutdown();
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field field = EnglishToLibraryActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}

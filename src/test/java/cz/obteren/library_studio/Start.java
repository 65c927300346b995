/*
 * Unlike the tests, it asserts nothing and skips freshApp. The server address therefore comes from
 * the library_studio.server property or its default, and any saved state is used as found.
 */
package cz.obteren.library_studio;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host here, kept out of the test run: Robolectric creates
 * EnglishToLibraryActivity from the launcher's Intent ("key" is -Dword), resumes it, lets the
 * lookup finish, prints the screen, then pauses and destroys it. README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ActivityController<EnglishToLibraryActivity> controller = AppHost.launch(System
				.getProperty("word"));
		AppHost.finishWork();
		EnglishToLibraryActivity activity = controller.get();
		System.out.println("Title bar:   " + text(activity, R.id.title));
		System.out.println("Title bar 1: " + text(activity, R.id.textTitle1));
		System.out.println("Speak views: " + text(activity, R.id.textViewPrvniTTS) + " | "
				+ text(activity, R.id.textViewDruhyTTS));
		System.out.println("Dictionary view: " + AppHost.html(activity, R.id.webView1));
		System.out.println("Wiki view: " + AppHost.html(activity, R.id.webViewWiki));
		System.out.println("Toasts: " + ShadowToast.shownToastCount()
				+ (ShadowToast.shownToastCount() > 0 ? ", the last: " + ShadowToast.getTextOfLatestToast() : ""));
		controller.pause().stop().destroy();
	}

	private static String text(EnglishToLibraryActivity activity, int id) {
		// Every id read here must be a TextView, or the cast throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

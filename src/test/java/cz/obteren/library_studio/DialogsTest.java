/*
 * Checks the dialogs, menus, favourites and saved state of a freshly launched activity. Each test
 * starts from freshApp and launch, clicks menu items and dialog entries through Robolectric's
 * shadows, and reads dialogs and toasts back through ShadowAlertDialog and ShadowToast.
 */
package cz.obteren.library_studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private ActivityController<EnglishToLibraryActivity> controller;
	private EnglishToLibraryActivity activity;

	@Before
	public void setUp() throws Exception {
		AppHost.freshApp();
		controller = AppHost.launch(null);
		activity = controller.get();
	}

	private static AlertDialog latestDialog() {
		// Idling first runs anything posted to the main looper, so a dialog shown through a post
		// exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String htmlDialogText() {
		// Assumes the dialog's custom view is a TextView, as showHtmlDialog builds it.
		return ((TextView) shadowOf(latestDialog()).getView()).getText().toString();
	}

	@Test
	public void historyListsTheNewerFirstAndAnEmptyOneSaysSo() throws Exception {
		activity.findViewById(R.id.imageButtonHistory).performClick();
		assertTrue(ShadowToast.showedToast("No items in the history"));

		AppHost.lookUp(activity, "house", R.id.btnGo);
		AppHost.lookUp(activity, "water", R.id.btnGo);
		activity.findViewById(R.id.imageButtonHistory).performClick();
		String history = htmlDialogText();
		// Both words are known to the server; the later lookup, water, must appear before house.
		assertTrue(history, history.indexOf("water вода") < history.indexOf("house дом"));
	}

	@Test
	public void helpAboutAndLicenseShowTheirTexts() {
		shadowOf(activity).clickMenuItem(7);
		assertTrue(htmlDialogText().contains("The Go will lookup in the on-line database."));

		shadowOf(activity).clickMenuItem(1);
		// The About message is the app name, a space and versionName, joined as in
		// DialogHelper.showAbout.
		assertEquals("Library Studio 1.0", shadowOf(latestDialog()).getMessage().toString());

		shadowOf(activity).clickMenuItem(2);
		assertEquals(activity.getString(R.string.license_text),
				shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void aChosenLanguageJoinsTheFavouritesWhichSetTheSpinner() {
		Spinner first = activity.findViewById(R.id.spinLangFirst);
		// Position 13 of the language list is Czech.
		first.setSelection(13);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LanguageConfig.firstLangHistory.contains("Czech"));

		activity.findViewById(R.id.imageButtonFirstLangFavorite).performClick();
		AlertDialog favourites = latestDialog();
		int english = Arrays.asList(shadowOf(favourites).getItems()).indexOf("English");
		// The item is found by its text, so the test does not depend on the order of the
		// favourites.
		shadowOf(favourites).clickOnItem(english);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("English", first.getSelectedItem());
	}

	@Test
	public void clearWhatHistoryTextEmptiesTheHistory() throws Exception {
		AppHost.lookUp(activity, "house", R.id.btnGo);
		shadowOf(activity).clickMenuItem(5);
		// Item 2 of that list is expected to clear the history, which the empty-history toast then
		// confirms.
		shadowOf(latestDialog()).clickOnItem(2);

		activity.findViewById(R.id.imageButtonHistory).performClick();
		assertTrue(ShadowToast.showedToast("No items in the history"));
	}

	@Test
	public void updatePageOpensTheStorePageInABrowser() {
		shadowOf(activity).clickMenuItem(3);
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// Only the prefix is checked, so the rest of the address may vary.
		assertTrue(browse.getDataString().startsWith("https://play.google.com/store/apps/developer"));
	}

	@Test
	public void whatOnPauseSavedComesBackAtTheNextStart() throws Exception {
		((Spinner) activity.findViewById(R.id.spinLangFirst)).setSelection(13);
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.lookUp(activity, "zzzz", R.id.btnGo);
		// Runs the rest of the lifecycle, onPause included, on the first activity.
		controller.pause().stop().destroy();

		// freshApp resets the static history and positions, so Czech and zzzz can only come back
		// from what the first activity stored.
		AppHost.freshApp();
		activity = AppHost.launch(null).get();
		assertEquals("Czech", ((Spinner) activity.findViewById(R.id.spinLangFirst))
				.getSelectedItem());
		ListAdapter suggestions = ((AutoCompleteTextView) activity
				.findViewById(R.id.autoCompleteTextView1)).getAdapter();
		assertEquals("zzzz", suggestions.getItem(suggestions.getCount() - 1));
	}

	@Test
	public void tappingTheCrossClearsTheSearchField() {
		TextView search = activity.findViewById(R.id.autoCompleteTextView1);
		search.setText("house");
		long now = SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				search.getWidth() - 1, search.getHeight() / 2, 0));
		assertEquals("", search.getText().toString());
	}
}

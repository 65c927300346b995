/*
 * Exercises lookups end to end against the local DictionaryServer that freshApp starts. Each test
 * launches its own activity and triggers a lookup through a button, the key extra or Enter. It
 * then waits with finishWork and checks the HTML loaded into the dictionary or wiki view.
 */
package cz.obteren.library_studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LookupsTest {

	private EnglishToLibraryActivity activity;

	@Before
	public void setUp() throws Exception {
		AppHost.freshApp();
	}

	@Test
	public void goShowsTheTranslationThenTheDefinitionAndKeepsThePair() throws Exception {
		activity = AppHost.launch(null).get();
		AppHost.lookUp(activity, "house", R.id.btnGo);

		String html = AppHost.html(activity, R.id.webView1);
		// The translation comes from the server's /dict reply for house.
		assertTrue(html, html.contains("<b>house</b> дом"));
		// The definition from /define must be placed after the translation.
		assertTrue(html, html.indexOf("A building that people live in") > html.indexOf("дом"));
		activity.findViewById(R.id.imageButtonHistory).performClick();
		TextView history = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The history entry keeps the word together with its translation.
		assertTrue(history.getText().toString().contains("house дом"));
	}

	@Test
	public void anUnknownWordGetsTheFooterAndJoinsTheSuggestions() throws Exception {
		activity = AppHost.launch(null).get();
		// zzzz is not in the server's table, so no translation comes back.
		AppHost.lookUp(activity, "zzzz", R.id.btnGo);

		assertTrue(AppHost.html(activity, R.id.webView1).contains(LanguageConfig.footerHtml()));
		ListAdapter suggestions = ((AutoCompleteTextView) activity
				.findViewById(R.id.autoCompleteTextView1)).getAdapter();
		// Even a word with no translation is added to the suggestions, at the end.
		assertEquals("zzzz", suggestions.getItem(suggestions.getCount() - 1));

		// The typed word is shown as typed, not URL-decoded.
		AppHost.lookUp(activity, "100%", R.id.btnGo);
		assertTrue(AppHost.html(activity, R.id.webView1).contains("<b>100%</b>"));
	}

	@Test
	public void theKeyExtraAndTheEnterKeyLookTheWordUp() throws Exception {
		activity = AppHost.launch("water").get();
		// Waits for the lookup that the start makes from the key extra.
		AppHost.finishWork();
		assertTrue(AppHost.html(activity, R.id.webView1).contains("<b>water</b> вода"));

		TextView search = activity.findViewById(R.id.autoCompleteTextView1);
		search.setText("milk");
		// Only the key-down event is sent, and it alone must start the lookup.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.finishWork();
		assertTrue(AppHost.html(activity, R.id.webView1).contains("<b>milk</b> молоко"));
	}

	@Test
	public void anEmptyFieldTakesASampleWord() throws Exception {
		activity = AppHost.launch(null).get();
		AppHost.lookUp(activity, "", R.id.btnGo);

		String word = ((TextView) activity.findViewById(R.id.autoCompleteTextView1)).getText()
				.toString();
		assertTrue(word, Arrays.asList(EnglishToLibraryActivity.sampleWords).contains(word));
		// The field was filled with a word from sampleWords, and the page shows that word looked
		// up.
		assertTrue(AppHost.html(activity, R.id.webView1).contains("<b>" + word + "</b>"));
	}

	@Test
	public void wikiShowsThePageWithoutItsFormOrAnEmptyResult() throws Exception {
		activity = AppHost.launch(null).get();
		// The server knows "house" only in lower case: the task's retry finds it.
		AppHost.lookUp(activity, "House", R.id.btnWiktionaryGo);
		String page = AppHost.html(activity, R.id.webViewWiki);
		assertTrue(page, page.contains("<h1>house</h1>") && page.contains("russian: дом"));
		// The server's page carries a search form, a searchbox div and a menu button, and all
		// three must be gone from what the view receives.
		assertFalse(page, page.contains("<form") || page.contains("searchbox")
				|| page.contains("mw-mf-main-menu-button"));

		AppHost.lookUp(activity, "qqqq", R.id.btnWiktionaryGo);
		// qqqq gets a 404, and the view is given nothing but the empty_result text.
		assertEquals(activity.getString(R.string.empty_result),
				AppHost.html(activity, R.id.webViewWiki));
	}

	@Test
	public void withoutANetworkTheStartAsksAboutIt() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppHost.launch(null);
		assertTrue(ShadowToast.showedToast("Have you an Internet connection?"));
	}
}

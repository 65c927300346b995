/*
 * Checks the activity as launched after freshApp: both spinners list every language, the default
 * pair is preselected, and the dictionary view opens with the history intro.
 */
package cz.obteren.library_studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshApp();
	}

	@Test
	public void startFillsBothSpinnersAndShowsTheHistoryIntro() {
		EnglishToLibraryActivity activity = AppHost.launch(null).get();
		Spinner first = activity.findViewById(R.id.spinLangFirst);
		Spinner second = activity.findViewById(R.id.spinLangSecond);

		assertEquals(LanguageConfig.languageNames().length, first.getCount());
		assertEquals(LanguageConfig.languageNames().length, second.getCount());
		assertEquals("English", first.getSelectedItem());
		// freshApp set secondLangPos to 45, which is Russian in the list.
		assertEquals("Russian", second.getSelectedItem());
		assertTrue(AppHost.html(activity, R.id.webView1).contains("The History:"));
	}
}

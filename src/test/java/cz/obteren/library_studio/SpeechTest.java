/*
 * Tests speech with Robolectric's TextToSpeech shadow. setUp saves speech as on and waits for the
 * launch to create TtsHelper's engine, and engineReadyWith registers voices and fires onInit by
 * hand. Each test then checks the speak views, the spoken text and the toasts.
 */
package cz.obteren.library_studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

	private static final Locale RUSSIAN = new Locale("ru");

	private EnglishToLibraryActivity activity;

	/** Speech saved as on; the start's onResume makes the engine, whose init the device ends. */
	@Before
	public void setUp() throws Exception {
		AppHost.freshApp();
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE).edit().putBoolean("_TTSpovoleno", true).commit();
		activity = AppHost.launch(null).get();
		while (TtsHelper.getInstance() == null) {
			Thread.sleep(10);
		}
	}

	private TextToSpeech engineReadyWith(Locale... voices) {
		for (Locale voice : voices) {
			// The shadow counts only added locales as available and reports the rest as not
			// supported.
			ShadowTextToSpeech.addLanguageAvailability(voice);
		}
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Calling the saved listener by hand passes SUCCESS into TtsHelper's onInit, which records
		// it as the status.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	@Test
	public void aLookupShowsSpeakViewsAndTappingOneSpeaksInItsLanguage() throws Exception {
		TextToSpeech tts = engineReadyWith(Locale.ENGLISH, RUSSIAN);
		AppHost.lookUp(activity, "house", R.id.btnGo);
		TextView first = activity.findViewById(R.id.textViewPrvniTTS);
		TextView second = activity.findViewById(R.id.textViewDruhyTTS);
		assertEquals("house", first.getText().toString());
		assertEquals("дом", second.getText().toString());
		// Index 2 of getCompoundDrawables is the right-hand drawable, which appears only when the
		// language has a voice.
		assertNotNull(first.getCompoundDrawables()[2]);
		assertNotNull(second.getCompoundDrawables()[2]);

		first.performClick();
		assertEquals("house", shadowOf(tts).getLastSpokenText());
		// The locale that TtsHelper.speak set, English for the first view.
		assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());
		assertEquals("TTS: English", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLanguageWithoutAVoiceIsNotAvailable() throws Exception {
		TextToSpeech tts = engineReadyWith(Locale.ENGLISH);
		AppHost.lookUp(activity, "house", R.id.btnGo);
		TextView second = activity.findViewById(R.id.textViewDruhyTTS);
		// Only English was registered, so Russian has no voice and gets no drawable.
		assertNull(second.getCompoundDrawables()[2]);

		second.performClick();
		assertNull(shadowOf(tts).getLastSpokenText());
		assertEquals("TTS: Russian not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turningSpeechOffInSettingsShutsItDown() {
		TextToSpeech tts = engineReadyWith(Locale.ENGLISH);
		shadowOf(activity).clickMenuItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		assertNull(TtsHelper.getInstance());
		// TtsHelper.shutdown stopped and shut down this very engine.
		assertTrue(shadowOf(tts).isShutdown());
		assertTrue(ShadowToast.showedToast("TTS set to false"));
	}
}

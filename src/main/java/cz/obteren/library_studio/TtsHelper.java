/*
 * Keeps one TextToSpeech engine in a static field. The constructor starts the engine and publishes
 * itself, and the engine's onInit later records its status. The static methods use whatever
 * instance is current, and shutdown stops the engine and resets both fields.
 */
package cz.obteren.library_studio;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Speech through Android's TextToSpeech; one engine for the app. */
public class TtsHelper {

	private static volatile TtsHelper instance = null;
	private static volatile int status = TextToSpeech.ERROR;

	private final TextToSpeech textToSpeech;

	public TtsHelper(Context context) {
		textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int initStatus) {
				status = initStatus;
			}
		});
		instance = this;
	}

	public static TtsHelper getInstance() {
		return instance;
	}

	public static int getStatus() {
		return status;
	}

	/** The app's language names that name a Locale, name to Locale. */
	public static Map<String, Locale> getSpokenLanguages() {
		List<String> names = Arrays.asList(LanguageConfig.languageNames());
		Map<String, Locale> spoken = new TreeMap<String, Locale>();
		// Goes through the two-letter ISO codes and matches each by its English display name, e.g.
		// ru gives Russian. List names with no such code are left out, and the TreeMap orders the
		// result by name.
		for (String code : Locale.getISOLanguages()) {
			Locale locale = new Locale(code);
			String name = locale.getDisplayLanguage(Locale.ENGLISH);
			if (names.contains(name)) {
				spoken.put(name, locale);
			}
		}
		return spoken;
	}

	/** Of the spoken languages, the ones the engine has a voice for. */
	public static Map<String, Locale> getAvailableLocales() {
		Map<String, Locale> available = new TreeMap<String, Locale>();
		for (Map.Entry<String, Locale> entry : getSpokenLanguages().entrySet()) {
			// LANG_AVAILABLE is 0 and the country and variant levels are higher, while missing
			// data and unsupported are negative, so any supported level is kept.
			if (instance.textToSpeech.isLanguageAvailable(entry.getValue()) >= TextToSpeech.LANG_AVAILABLE) {
				available.put(entry.getKey(), entry.getValue());
			}
		}
		return available;
	}

	/** True when the engine took the text. */
	public static boolean speak(Locale locale, String text) {
		instance.textToSpeech.setLanguage(locale);
		// QUEUE_FLUSH drops whatever is still queued, and the text also serves as the utterance
		// id.
		return instance.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null,
				text) == TextToSpeech.SUCCESS;
	}

	public static void shutdown() {
		TtsHelper helper = instance;
		instance = null;
		status = TextToSpeech.ERROR;
		if (helper != null) {
			helper.textToSpeech.stop();
			helper.textToSpeech.shutdown();
		}
	}
}

/*
 * Holds the app-wide lists and addresses: the fixed language names, the two favourite lists, and
 * the server URLs. The URLs are rebuilt from a system property on every call, so a property set
 * later, as the tests do, redirects every later request.
 */
package cz.obteren.library_studio;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages of the spinners and the addresses of the dictionary and wiki servers. Every
 * address starts from one setting, the system property "library_studio.server".
 */
public class LanguageConfig {

	private static final String[] LANGUAGE_NAMES = { "English", "Afrikaans",
			"Albanian", "Arabic", "Armenian", "Basque", "Belarusian", "Bengali",
			"Bosnian", "Bulgarian", "Catalan", "Chinese", "Croatian", "Czech",
			"Danish", "Dutch", "Esperanto", "Estonian", "Finnish", "French",
			"Galician", "Georgian", "German", "Greek", "Hebrew", "Hindi",
			"Hungarian", "Icelandic", "Indonesian", "Irish", "Italian",
			"Japanese", "Korean", "Kurdish", "Latin", "Latvian", "Lithuanian",
			"Macedonian", "Malay", "Norwegian", "Old English", "Persian",
			"Polish", "Portuguese", "Romanian", "Russian", "Serbian", "Slovak",
			"Slovenian", "Spanish", "Swahili", "Swedish", "Thai", "Turkish",
			"Ukrainian", "Vietnamese", "Welsh" };

	/** Favourite languages of each side, kept by the activity. */
	public static List<String> firstLangHistory = new ArrayList<String>();
	public static List<String> secondLangHistory = new ArrayList<String>();

	public static String[] languageNames() {
		// Returns the shared array itself, not a copy; its positions match the spinners, e.g. 0 is
		// English, 13 Czech and 45 Russian.
		return LANGUAGE_NAMES;
	}

	private static String server() {
		// Read on each call rather than cached; the default port 8080 is also the default of
		// DictionaryServer's main.
		return System.getProperty("library_studio.server", "http://localhost:8080");
	}

	/** First language, second language, word. */
	public static String dictUrlFormat() {
		// The three %s take their arguments in order and are not URL-encoded here, e.g. english,
		// russian and house give the server followed by /dict?l1=english&l2=russian&q=house.
		return server() + "/dict?l1=%s&l2=%s&q=%s";
	}

	public static String briefUrlFormat() {
		return server() + "/brief?l1=%s&l2=%s&q=%s";
	}

	public static String dictUrlPrefix() {
		return server() + "/define/";
	}

	public static String wikiBaseUrl() {
		return server() + "/wiki/";
	}

	public static String footerHtml() {
		return "<p><i>The word is not in the dictionary.</i></p>";
	}
}

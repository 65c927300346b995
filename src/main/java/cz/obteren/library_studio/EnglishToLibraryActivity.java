/*
 * Looks up a word typed in the search box as a translation between two languages chosen in
 * spinners, and can also load the matching Wiktionary page into a second web view. A search
 * records the word for autocomplete, resets the per-search state and starts DictionaryLookupTask,
 * whose result flows through showDictionaryEntry into showDictHtml. That method merges
 * primaryText, secondaryText and tertiaryText into one page; on the first load after a search it
 * calls showDictResult, which fills the two speak views, adds a history line and may start
 * BriefDefinitionTask, whose result comes back through showDictHtml again. Language positions,
 * history, the TTS helper and dictLoadCount are static and shared by every instance. Settings and
 * lists are read from "MyPrefsFile" in onCreate and loadPreferences, and written by
 * savePreferences on pause, destroy, language changes and menu actions.
 */
package cz.obteren.library_studio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class EnglishToLibraryActivity extends Activity implements 
		AnimationListener, OnItemSelectedListener {

	/**
	 * Mode string that search and showWikiHtml compare with equals to pick the Wiktionary path.
	 */
	private String wikiMode = "wiki";
	/**
	 * Mode for the dictionary path; both fetch tasks also require it as their second parameter
	 * before they fetch anything.
	 */
	private final String dictModeConstant = "dictsInfo";
	/**
	 * Only written to the preferences under "_sKdoZada" by savePreferences.
	 */
	private static String sourceName = "dictsInfo";
	/**
	 * Static and reassigned in onCreate, so the latest created instance owns them; showLangChooser
	 * and onItemSelected read them from here.
	 */
	private static Spinner firstLangSpinner;
	private static Spinner secondLangSpinner;	
	/**
	 * Indexes into LanguageConfig.languageNames(); saved values replace these defaults, and
	 * onCreate falls back to 0 and 10 when a saved index is out of range.
	 */
	private static int firstLangPos = 0; 
	private static int secondLangPos = 45;

	/**
	 * Set to the activity itself in onCreate; used to build dialogs and the TTS helper.
	 */
	private static Context appContext;
	/**
	 * Set only by ttsInitTask when no TtsHelper instance exists yet; onDestroy shuts TTS down only
	 * when this is non-null.
	 */
	private static TtsHelper ttsHelper = null;
	/**
	 * onCreate sets this from the class name, loadPreferences can replace it with the saved
	 * "_TTSpovoleno", and onResume starts TTS setup only while it is true.
	 */
	private static boolean ttsEnabled = true;

	/**
	 * Holds "first second" lines added by showDictResult and capped at 350; it is saved as its
	 * toString text and read back through parseIntoList.
	 */
	private static List<String> historyList = new ArrayList<String>(); 
	/**
	 * The two speak views: showDictResult fills them from a result, hideTtsButtons collapses them,
	 * and a click on either goes to speakWord.
	 */
	private TextView ttsFirstView,ttsSecondView ;
	private LinearLayout ttsLayout ;
	/**
	 * URL of the latest dictionary lookup; showDictResult checks it for "=english" to decide
	 * whether a brief definition is fetched.
	 */
	private static String lastDictUrl = null;

	/**
	 * Nine fallback words; search picks one at random when the box is empty and the intro is not
	 * disabled, and they are never added to suggestions.
	 */
	static String[] sampleWords = { "love", "honey", "milk", "job", "house",
			"head", "girl", "world", "water" };

	/**
	 * Separate instances per title bar; the slide-in ones report to this activity, whose listener
	 * methods do nothing.
	 */
	private Animation slideInWiki;
	private Animation slideInDict;
	private Animation slideOutWiki; 
	private Animation slideOutDict;

	/** Title bar. */
	private View titleBar;
	/**
	 * Wiktionary title bar text and spinner; WikiPageTask shows the spinner and sets the title to
	 * the searched word.
	 */
	private TextView titleView;
	private ProgressBar progressBar;
	private String entryTitle;

	/**
	 * Search box whose adapter is rebuilt by updateSuggestions; its window token is used to hide
	 * the soft keyboard after searches.
	 */
	private AutoCompleteTextView searchEdit;
	private WebView dictWebView;
	private WebView wikiWebView;
	private EditText wikiHtmlEdit;

	private InputMethodManager inputMethodManager;
	private CheckBox dictsCheckBox;
	private CheckBox wikiHtmlCheckBox;
	private CheckBox wikiTextCheckBox;
	private TextView mainTextView;
	private TextView wordTitleView;
	private TextView wordTypeView;
	private TextView definitionView;

	/** Second Title bar. */
	private View titleBar1;
	private TextView titleView1;
	private ProgressBar dictProgressBar;

	private ScrollView scrollView;

	/**
	 * Words offered by autocomplete; parseIntoList caps it and savePreferences stores it as "[a,
	 * b]" text.
	 */
	private List<String> suggestions = new ArrayList<String>();
 
	/**
	 * Language names as shown in the spinners; they fill the dictionary URL format and are matched
	 * against the TTS locale map keys.
	 */
	private String firstLang = "English"; // Nastaveni na startu programu
	private String secondLang = "Russian";
 
	/**
	 * Compared with "" in onCreate to decide whether the clear icon starts visible.
	 */
	private String searchText = "";

	/**
	 * Built in search from the dictionary prefix and the encoded word; only saved and restored
	 * here.
	 */
	private String definitionUrl = "";
	/**
	 * The three parts showDictHtml joins: primaryText is the translation result, secondaryText is
	 * cleared on each search and shown only if it holds "<b>", and tertiaryText is the brief
	 * definition shown only when longer than 20 characters.
	 */
	private String primaryText = "";
	private String secondaryText = "";
	private String tertiaryText = "";
 
	/**
	 * Only written to the preferences in savePreferences.
	 */
	private Boolean isEmulator = false;
	/**
	 * Value of the "key" intent extra; when present onCreate places it in the box and runs a
	 * dictionary search at once.
	 */
	private String intentKey = null;

	/**
	 * When true an empty search is not replaced by a sample word; savePreferences puts true for
	 * this key and then puts this value, and the later put wins.
	 */
	private Boolean introDisabled = false;

	boolean autoSpeak = true;

	boolean pendingSearch = false;

	/**
	 * Started on its own thread from each onResume while TTS is enabled; it creates a TtsHelper
	 * only when none exists, so repeated resumes keep the first one, and any failure is only
	 * logged.
	 */
	Runnable ttsInitTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (TtsHelper.getInstance() == null) {

					ttsHelper = new TtsHelper(appContext);
					Log.i("EnglishToLibraryAct", "mTts was null new _ttsHelperClass OK");

				} else {
					Log.i("EnglishToLibraryAct", "_ttsHelperClass not null");
				}
			} catch (Exception ex) {
				logError(ex, "run()_tts Error 924");
			}

		}
	};
	/**
	 * Opened in onCreate before loadPreferences; savePreferences and loadPreferences both assume
	 * it is set.
	 */
	SharedPreferences prefs;
 

	/**
	 * Lowercases with the default locale, turns spaces into underscores and URL-encodes as UTF-8,
	 * so "Ice cream" becomes "ice_cream" and "C++" becomes "c%2B%2B". If encoding throws, the
	 * lowercased form is returned instead.
	 */
	private String toUrlTitle(String w) 
	{
		String encodedWord=w;
		try {
			encodedWord = w.toLowerCase(Locale.getDefault()).replace(" ", "_");
			encodedWord = URLEncoder.encode(encodedWord, "utf-8");
			
		} catch (Exception e) {
			Log.e("upravStrNaUrl", e.toString(), e);
		}
		
		return encodedWord;
	}
 

	/**
	 * Called from showDictHtml only for the first result after a search that holds "<b>" while
	 * ttsButtonsCreated is false. It sets ttsButtonsCreated so later loads of the same search do
	 * not redo this work.
	 */
	private void showDictResult(String result) 
	{
		// Hide the TTS buttons when the result holds only the footer
		try 
		{
			// fetchDictionaryEntry appends "<b>word</b>" plus the footer when the response has no
			// bold entry, so the footer marks a not-found result even though it contains "<b>".
			if (result.indexOf(LanguageConfig.footerHtml()) == -1) 
			{

				// Only the text before the first "<br" is parsed. A result without it throws here,
				// and the catch leaves ttsButtonsCreated false.
				String entryLine = result.substring(0, result.indexOf("<br"));
				String firstWord = "";

				// The entry splits at the last "</b>": the bold part is the first word and the
				// rest the second. Example: "<b>dog</b> pes<br />" gives firstWord "<b>dog</b>", shown
				// as "dog", and secondWord "pes".
				int boldEnd = entryLine.lastIndexOf("</b>");
				if (boldEnd != -1) 
				{
					 
					// The part up to and including the closing tag is kept; any style block in
					// front of it is cut off so its CSS text is not shown as the word.
					String boldPart = entryLine.substring(0, boldEnd+"</b>".length());
					int nStyle = boldPart.indexOf("</style>");
					if (nStyle != -1) 
					{
						boldPart = boldPart.substring(nStyle+"</style>".length());
					}
				 
					// The literal "Android dictionary" text is removed from the bold part before
					// it is shown.
					firstWord = boldPart.replace("Android dictionary","").trim();

					String secondWord = entryLine.substring(boldEnd+"</b>".length()).trim();

					ttsFirstView.setText(Html.fromHtml(firstWord));
					ttsSecondView.setText(secondWord);
				 
					// History from WEB , prihodit do seznamu
					historyList.add(firstWord + " " + secondWord);
					// Over 350 entries the oldest one, at index 0, is dropped, one per added line.
					if (historyList.size() > 350)
						historyList.remove(0);
					
					// Pokud URL obsahuje =english -> poslat do slovniku s vysvetlenim pro definici
					if (lastDictUrl.toLowerCase(Locale.getDefault())
							.indexOf("=english") != -1 && !TextUtils.isEmpty(firstWord) && !TextUtils.isEmpty(secondWord)) 
					{
						String pureText = "";
						// With "l1=english" English is the first language, so the first view holds
						// the English word; otherwise the second view does.
						if (lastDictUrl.toLowerCase().contains("l1=english")) 
						{
							
							pureText = ttsFirstView.getText().toString();
						} else 
						{
							pureText = ttsSecondView.getText().toString();
						}
						// Odriznout text od ;
						int semicolon = pureText.indexOf(";");
						if (semicolon != -1) 
						{
							pureText = pureText.substring(0,
									semicolon);
						}
						String urlTitle = toUrlTitle(pureText.trim());
						
						String wiktionaryUrl = LanguageConfig.dictUrlPrefix() 
								+ urlTitle;

						// The brief definition is fetched only when the trimmed word has at least
						// two characters.
						if (pureText.trim().length() > 1) {
							new BriefDefinitionTask()
									.execute(new String[] { pureText, dictModeConstant,
											wiktionaryUrl, "Definice" });
						}
					}

					// Speaker icons are set only when the helper reports SUCCESS and has an
					// instance. Otherwise the views are collapsed and the layout is left as it
					// was.
					if (TtsHelper.getStatus() == TextToSpeech.SUCCESS && TtsHelper.getInstance() != null) 
					{
						Drawable speakerIcon = getApplicationContext().getResources().getDrawable(
								R.drawable.say16x16);

						// Icons are cleared first so a language without TTS does not keep the icon
						// from an earlier result.
						ttsFirstView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);
						ttsSecondView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);

						// Cyklus dostupnych jazyku pro TTS (kontrolovat – ZDA
						// PODPORUJE jazk)
						try 
						{
							// The map keys are language names; a view gets the speaker icon only
							// when its language name equals a key.
							Map<String, Locale> tts = TtsHelper.getAvailableLocales();

							String key = "";

							for (Map.Entry<String, Locale> entry : tts.entrySet()) {
								key = entry.getKey();

								if (key.equals(firstLang)) {
									ttsFirstView.setCompoundDrawablesWithIntrinsicBounds(
											null, null, speakerIcon, null);
								}

								if (key.equals(secondLang)) {
									ttsSecondView.setCompoundDrawablesWithIntrinsicBounds(
											null, null, speakerIcon, null);
								}

							}
						} catch (Exception ex) {
							logError(ex, "vytvorButtonyFindLocale");
						}

						// Rozmer tech nahore(slov)
						LinearLayout.LayoutParams myLP = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						// Margins in pixels around each speak view once they are shown.
						myLP.setMargins(10, 2, 10, 2);

						ttsFirstView.setLayoutParams(myLP);
						ttsSecondView.setLayoutParams(myLP);
					} else {
						// Marked as created so showDictHtml does not retry for this search
						// although the views are hidden.
						ttsButtonsCreated = true;
						hideTtsButtons();
						return;
					}
				}
				// The row around the speak views is given wrap-content height so the filled views
				// become visible.
				ttsLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				ttsButtonsCreated = true;

			} else {
				// Not-found result: the views are cleared and collapsed and ttsButtonsCreated
				// stays as search left it.
				hideTtsButtons();
			}
		} catch (Exception ex) {
			// Cleared so a later result may try again, as far as dictLoadCount still allows.
			ttsButtonsCreated = false;
			logError(ex, "vytvorButtony");
		}
	}

 
 
	/**
	 * Rebuilds the adapter from a snapshot array on every call, so later list changes show only
	 * after the next call. Below 100 words one typed character opens suggestions; from 100 on two
	 * are needed.
	 */
	public void updateSuggestions() {

		String[] suggestionsArray = suggestions.toArray(new String[suggestions
				.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, suggestionsArray);
		searchEdit.setAdapter(adapter);
		if (suggestions.size() < 100) 
		{
			searchEdit.setThreshold(1); // Characters typed before suggestions appear
		} 
		else 
		{
			searchEdit.setThreshold(2);
		}
	}

	
	// /// Uzivateluv seznam oblibenych jazyku
	public void showLangChooser(final Context context, String title,
			String actualLanguage, final String key, final CharSequence[] items) 
	{
			// Poradi vybraneho prvku
			int checkedItem = 0;
			int count = 0;

			// Finds the position of actualLanguage among items to preselect it; if it is missing
			// the first row is preselected.
			for (CharSequence element : items)
			{
				if (element.equals(actualLanguage)) 
				{
					checkedItem = count;
					break;
				}
				count++;
			}

			// Set and create Dialog

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);

			// On a choice the name is mapped back to its index in the full language list, the
			// matching spinner is moved, the name is added to that history, and it is saved under
			// key, which is the same key loadPreferences reads for the language.
			builder.setSingleChoiceItems(items, checkedItem,
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int item) 
						{
							try
							{
							
							String selectedItem = items[item].toString();
							// Prepsat vybranou polozku na zaklade vybraneho jazyka
							String[] langs=LanguageConfig.languageNames();
							// Counts positions in languageNames(), the list that also backs both
							// spinner adapters, so the index fits setSelection.
							int nPos=0;
							for (String language : langs)							 
							{
								if ((nPos < LanguageConfig.languageNames().length) && selectedItem
										.equals(language))  {

								// Only "_sFirstLang" targets the first spinner; any other key
								// moves the second.
								if (key.equals("_sFirstLang")) 
								{
									// Only the saved position is set here; firstLang itself
									// changes when onItemSelected handles the new selection.
									firstLangSpinner.setSelection(nPos); 
									firstLangPos = nPos;
									
									if (!LanguageConfig.firstLangHistory
											.contains(selectedItem)) {
										LanguageConfig.firstLangHistory.add(selectedItem);
									}

								} else {
									secondLangSpinner.setSelection(nPos); 
									secondLangPos = nPos;
									
									if (!LanguageConfig.secondLangHistory
											.contains(selectedItem))
										LanguageConfig.secondLangHistory.add(selectedItem);
								}
							}
								nPos++;
							}
						 
							// Sacuvat nastaveni
							SharedPreferences pref = context
									.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							// commit writes the choice synchronously before the toast and dismiss.
							editor.putString(key, selectedItem);
							editor.commit();

							Toast.makeText(context, selectedItem,
									Toast.LENGTH_SHORT).show();

							dialog.dismiss();
						} catch (Exception ex) {
							logError(ex, "dialog favorite err");
						}

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

 
	/**
	 * Speaks only when the language name is a key in both the spoken-language map and the
	 * available-locale map; the locale comes from the available map. The toast reports "not
	 * available" whenever speaking did not return true, including when no key matched.
	 */
	public void speakWord(View vybraneSlovo, String jazyk_TTS) {
		boolean bSayCorrectly = false;

	
		if (TtsHelper.getInstance() == null) {
			Log.e("doSayWord", "_ttsHelper is null");
			Toast.makeText(getApplicationContext(),
					"Problem with TTS may be still not loaded.",
					Toast.LENGTH_LONG).show();
		} else {

			Locale languageToSpeak = null;

			// Cyklus dostupnych jazyku pro TTS (kontrolovat ZDA PODPORUJE jazk)
			Map<String, Locale> spoke = TtsHelper.getSpokenLanguages();       
				
			for (Map.Entry<String, Locale> spokenLang : spoke.entrySet()) 
			{				
				if (spokenLang.getKey().equals(jazyk_TTS)) 
				{	
					Map<String, Locale> available = TtsHelper.getAvailableLocales();
					for (Map.Entry<String, Locale> availableLang : available.entrySet()) 
					{
						if (availableLang.getKey().equals(jazyk_TTS)) 
						{
							languageToSpeak = availableLang.getValue();
						}
					}
					try 
					{
						if (languageToSpeak != null) 
						{
							// The view's current text is spoken, which is the word showDictResult
							// placed there.
							bSayCorrectly =TtsHelper.speak(languageToSpeak,((TextView) vybraneSlovo)	.getText().toString());
						}
					}
					catch (Exception ex) 
					{
						ex.printStackTrace();
						bSayCorrectly = false;
					}
				}
			}

			String message = "TTS: " + jazyk_TTS;

			if (bSayCorrectly == false)
				message = "TTS: " + jazyk_TTS + " not available";

			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();

		}
	}

 

	/**
	 * Logs the method label with the exception text under the activity tag and prints the stack
	 * trace.
	 */
	public void logError(Exception ex, String metoda) {
		String chyba = ex.toString();

		if (ex.toString() != null) {
			chyba = ex.toString();
		} else {
			chyba = metoda;
		}
		if (ex != null) {
			ex.printStackTrace();
			Log.e("EnglishToLibraryAct", metoda + " " + chyba);
		}
	}

	

	/**
	 * Uses the box text, or a random sample word when it is empty, records it for autocomplete and
	 * starts the fetch for the given mode; any exception is shown as a toast.
	 */
	public void search(String sourceOfSearch) {

		Boolean isSampleWord = false;
		int nNahodneOcislovane;

		try {

			String editTextWordOn = searchEdit.getText().toString();

			// In wiki mode the word is encoded here already, so "ice cream" reaches the
			// suggestions and title as "ice_cream".
			if (sourceOfSearch.equals(wikiMode)) {
				wikiWebView.clearView();
				wikiWebView.setBackgroundColor(Color.GRAY);

				editTextWordOn = editTextWordOn.replace(" ", "_");
				editTextWordOn = URLEncoder.encode(editTextWordOn, "utf-8");

			}

			// Index 0 to 8 into sampleWords, drawn on every call but used only for an empty box.
			nNahodneOcislovane = new Random()
					.nextInt(EnglishToLibraryActivity.sampleWords.length);
			// If empty word use a random sample word
			if (editTextWordOn.length() == 0) {
				// With the intro disabled an empty box stays empty and the search goes on with "".
				if (introDisabled != true) {
					editTextWordOn = EnglishToLibraryActivity.sampleWords[nNahodneOcislovane];
					this.searchEdit.setText(editTextWordOn);
					this.entryTitle = editTextWordOn;
				}
			}

			// Parsing the list's own text back into it adds nothing for plain entries, since each
			// is already present; its effect here is the size cap, and an entry holding a comma
			// also adds its pieces.
			if (!suggestions.contains(editTextWordOn) == true) {
				// sample words are not added to the suggestions
				isSampleWord = false;
				for (String sampleWord : EnglishToLibraryActivity.sampleWords) {
					if (sampleWord.trim().equals(editTextWordOn.trim())) {
						isSampleWord = true;
					}
				}

				if (!isSampleWord)
					suggestions.add(editTextWordOn);

				parseIntoList(suggestions.toString(), suggestions);
				this.updateSuggestions();
			}

			if (sourceOfSearch.equals(wikiMode)) {
				setEntryTitle(editTextWordOn);
				new WikiPageTask().execute(new String[] { editTextWordOn,
						wikiMode, null });

			} else if (sourceOfSearch.equals(dictModeConstant)) {
				// Per-search reset: dictLoadCount at 0 lets the next load fill the speak views,
				// and the old secondary and brief texts are cleared so they do not merge into the
				// new page.
				dictLoadCount = 0;

				secondaryText = "";
				ttsButtonsCreated = false;
				definitionUrl = "";
				lastDictUrl = "";
				hideTtsButtons();

				tertiaryText = "";

				String slovoUrlEscaped = URLEncoder.encode(editTextWordOn,
						"utf-8");

				// The format takes first language, second language and word; English, Russian and
				// "dog" give "english", "russian" and "dog". The word is URL-encoded but not
				// lowercased.
				String pageURl = String.format(LanguageConfig.dictUrlFormat(),
						toUrlTitle(firstLang),
						toUrlTitle(secondLang), slovoUrlEscaped);

				String Nazev_zdroje = "BrozWiki";

				new DictionaryLookupTask().execute(new String[] {
						editTextWordOn, dictModeConstant, pageURl, Nazev_zdroje });

				String urlPro2Slovnik = String.format(LanguageConfig.briefUrlFormat(),
						toUrlTitle(firstLang),
						toUrlTitle(secondLang), slovoUrlEscaped);

				// Read by showDictResult when the lookup result arrives and saved for the next
				// start.
				lastDictUrl = pageURl; // For saving into history

				definitionUrl = LanguageConfig.dictUrlPrefix() + slovoUrlEscaped;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), ex.toString(),
					Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * The Wiktionary base plus a fixed path serves as base URL so relative links in the page
	 * resolve against the wiki. The outer scroll view then moves to the bottom edge of the
	 * dictionary view.
	 */
	protected void showWikiHtml(String html, String sourceOfSearch) {
		try {
			if (sourceOfSearch.equals(wikiMode)) {
				// A null MIME type lets the WebView use its default, text/html.
				wikiWebView.loadDataWithBaseURL(LanguageConfig.wikiBaseUrl() + "blabol", html, null, "utf-8",
						null);
				wikiWebView.requestFocus();
				int nMuzeSkrolovat = dictWebView.getBottom();
				scrollView.smoothScrollTo(0, nMuzeSkrolovat);
			} 
			// Remove keyboard after search
			inputMethodManager.hideSoftInputFromWindow(searchEdit
					.getWindowToken(), 0);
		} catch (Exception ex) {

			String errorMesage = "Error load Wiki page content";

			if (ex.toString() != null) {
				errorMesage = ex.toString();
			}
			if (ex != null) {
				ex.printStackTrace();
				Log.e("EnglishToLibraryAct", errorMesage);
				Toast.makeText(getApplicationContext(), errorMesage,
						Toast.LENGTH_LONG).show();

			}

		}

	}

 

	/**
	 * Reads text in List.toString form back into toAdd: brackets are removed, the rest split on
	 * commas and trimmed, and only new entries longer than two characters are added. "[dog, ox,
	 * house]" adds "dog" and "house" but not "ox", and "[]" adds nothing. Above 1000 entries a
	 * single entry, the one at index 900, is removed per call.
	 */
	public void parseIntoList(String toParse, List<String> toAdd) {
		
		String stringOftheList = toParse.replace("[", "").replace("]", "");
		String[] words = stringOftheList.split(",");
		String actualWord;

		for (String word : words) {
			actualWord = word.trim();
			if ((actualWord.length() > 2)
					&& (!(toAdd.contains(actualWord.trim())))) {
				toAdd.add(actualWord);
			}
		}

		if (toAdd.size() > 1000)
			toAdd.remove(900);
	}

	/**
	 * Needs prefs from onCreate and the views looked up there. Saved lists are merged into the
	 * current ones, not replacing them, and a missing key falls back to the list's own text, which
	 * adds nothing.
	 */
	public void loadPreferences() 
	{
		try {

			introDisabled = prefs.getBoolean("_bZakazatUvod", introDisabled);  

			lastDictUrl = prefs.getString(
					"_sUrlProUlozeniHistorieDoWebViewDictsInfo",
					lastDictUrl);
			introDisabled =  prefs.getBoolean("_bZakazatUvod", introDisabled);
			if (definitionView != null) {
				definitionView.setText(prefs.getString("_definition", ""));
			}
			if (wikiHtmlEdit != null) {
				wikiHtmlEdit.setText(prefs.getString("_editWikiAsHtml", ""));
			}
			if (dictsCheckBox != null) {
				dictsCheckBox.setChecked(prefs.getBoolean("_checkDicts", true));
			}
			if (wikiHtmlCheckBox != null) {
				wikiHtmlCheckBox.setChecked(prefs.getBoolean("_checkWikiHtml",
						true));
			}
			if (wikiTextCheckBox != null) {
				wikiTextCheckBox.setChecked(prefs.getBoolean("_checkWikiText",
						true));
			}
			firstLangPos = prefs.getInt("_nPosFirstLang", firstLangPos);
			secondLangPos = prefs.getInt("_nPosSecondLang", secondLangPos);
			secondaryText = prefs.getString("_sDruhyText", secondaryText);
		 
			entryTitle = prefs.getString("_sEntryTitle", entryTitle);
			firstLang = prefs.getString("_sFirstLang", firstLang);
			primaryText = prefs.getString("_sPrvniText", primaryText); 
			secondLang = prefs.getString("_sSecondLang", secondLang);
			tertiaryText = prefs.getString("_sTretiText", tertiaryText);
			ttsEnabled = prefs.getBoolean("_TTSpovoleno", ttsEnabled);
			 
			definitionUrl = prefs.getString("_sUrl3definice", definitionUrl);

			if (mainTextView != null) {
				mainTextView.setText(prefs.getString("_textViewMain", ""));
			}
			if (wordTitleView != null) {
				wordTitleView.setText(prefs.getString("_word_title", ""));
			}
			if (wordTypeView != null) {
				wordTypeView.setText(prefs.getString("_word_type", ""));
			}
 
			// updateSuggestions runs right after so the restored words are offered at once.
			parseIntoList(prefs.getString("_listPouzitychSlov",
					suggestions.toString()),suggestions);
			updateSuggestions();
			parseIntoList(prefs.getString("_listHistorie",
					historyList.toString()), historyList);
			parseIntoList(prefs.getString("_listFirstLangHistory",
					LanguageConfig.firstLangHistory.toString()), LanguageConfig.firstLangHistory);
			parseIntoList(prefs.getString("_listSecondLangHistory",
					LanguageConfig.secondLangHistory.toString()),
					LanguageConfig.secondLangHistory);

		} catch (Exception ex) {
			logError(ex, "loadPreferences");
		}

	}

	/**
	 * Takes the word as params[0] and returns page HTML, or the empty_result string when both
	 * fetches fail. On a network error it retries once with the word lowercased.
	 */
	private class WikiPageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			
			String wikiPageSource = params[0];  

			String result = null;
			String pageContent = null;

			if (wikiPageSource != null) {
				String wikiUrl = LanguageConfig.wikiBaseUrl() + wikiPageSource;
				
				try {
					publishProgress(new String[] { wikiPageSource });

					pageContent = WiktionaryClient.fetchPage(wikiUrl);

				} catch (NetworkUtils.NetworkException e) {
					Log.e("EnglishToLibraryAct",
							"Problem making wiktionary request", e);

					try {
						pageContent = WiktionaryClient.fetchPage(LanguageConfig
								.wikiBaseUrl()
								+ wikiPageSource.toLowerCase());
					} catch (NetworkUtils.NetworkException e1) {
						e1.printStackTrace();
						Log.e("EnglishToLibraryAct",
								"Problem making wiktionary request 2", e);
					}
				}
			}

			if (pageContent == null) {
				result = getString(R.string.empty_result);
			} else {
				// Removing html code <form ... form> between substr Zacatek Konec

				int formStart = pageContent.indexOf("<form");
				// The first "form>" ends the cut; with "<form action=x>...</form>" it is the tail
				// of "</form>", so the whole form is removed, while a bare "<form>" matches its
				// own tag.
				int formEnd = pageContent.indexOf("form>");

				int searchboxStart;
				int searchboxEnd;

				if (formStart != -1 && formEnd != -1) {
					pageContent = pageContent.substring(0, formStart)
							+ pageContent.substring(formEnd + ("form>").length());

					// The search box div is looked for only after a form was removed, and is cut
					// up to its first closing div tag.
					searchboxStart = pageContent.indexOf("<div id='searchbox'");
					if (searchboxStart != -1) {
						searchboxEnd = pageContent.indexOf("</div>", searchboxStart);

						if (searchboxStart != -1 && searchboxEnd != -1) {
							pageContent = pageContent.substring(0, searchboxStart)
									+ pageContent.substring(searchboxEnd + ("</div>").length());
						}
					}
				}

				// DELETE TOP MENU :
				pageContent = pageContent.replace("mw-mf-main-menu-button",
						"nic_moje");

				result = pageContent;
			}
			return result;
		}

	 
		@Override
		protected void onPreExecute() {
			// Shows the spinner and slides the title bar in; onPostExecute slides it out again.
			progressBar.setVisibility(View.VISIBLE);

			titleBar.startAnimation(slideInWiki);

		}

		/**
		 * The word published from doInBackground becomes the title while the page loads.
		 */
		protected void onProgressUpdate(String... progress) {
			setEntryTitle(progress[0]);
		}

		protected void onPostExecute(String result) {
			titleBar.startAnimation(slideOutWiki);

			showWikiHtml(result, wikiMode);
		}
	}
 
	
	protected void setEntryTitle(String title) {
		this.entryTitle = title;
		titleView.setText(entryTitle);

	}

	
	/**
	 * Raw AsyncTask: the cast of params to String[] works because execute is given a String[],
	 * which Java passes through as the varargs array.
	 */
	private class BriefDefinitionTask   extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object[] params)
		{
			return fetchBriefDefinition((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBriefDefinition((String)result);
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateBriefProgress((String[])values);
		}

		/**
		 * Fetches location only when the mode matches the dictionary constant. A response is used
		 * only if its trimmed text is longer than 10 characters and does not start with "No entry
		 * found"; otherwise "" is returned.
		 */
		protected String fetchBriefDefinition(String... params) {

			String searchWord = params[0].trim();
			 
			String preferredSource = params[1];
			String location = params[2];
			String result = null;

			if (searchWord != null) {
				try {
					publishProgress(new String[] { searchWord });

					if (!TextUtils.isEmpty(preferredSource)
							&& preferredSource.equals(dictModeConstant)) {
						String res = WiktionaryClient.fetchPage(location);
						// TEST IF RESULT OF TWO LINES DEFINITION EXISTS


						if ((res.trim().length() > 10)
								&& !res.trim().startsWith("No entry found")) {

							// For "dog" the page gets "<br /><b>dog</b><br />" followed by the
							// fetched text.
							result = "<br /><b>" + searchWord + "</b><br />"
									+ res;
						}
					}
				} catch (NetworkUtils.NetworkException e) {
					Log.e("EnglishToLibraryAct",
							"Problem making wiktionary request", e);

				}
			}

			return result == null ? "" : result;
		}

		protected void updateBriefProgress(String... progress) {
		}

		/**
		 * Stores the text as tertiaryText and renders again; showDictHtml adds it only when it is
		 * longer than 20 characters, so "" shows nothing.
		 */
		protected void showBriefDefinition(String result) {

			titleBar1.startAnimation(slideOutDict);

			dictProgressBar.setVisibility(ProgressBar.INVISIBLE);

			tertiaryText = result;

			
			// This second render raises dictLoadCount to 2, so showDictResult is not called again.
			showDictHtml(result, dictModeConstant);
		}
	}
	
 
	/**
	 * Fetches the translation page, whose result becomes primaryText. On a network
	 * error the empty_result string is shown.
	 */
	private class DictionaryLookupTask 
	extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params) 
		{
			return fetchDictionaryEntry((String[])params);

		}

		 
		/**
		 * Clears the dictionary view and shows progress before the fetch starts.
		 */
		protected void onPreExecute() {
			dictProgressBar.setVisibility(ProgressBar.VISIBLE);
			titleBar1.startAnimation(slideInDict);
			dictWebView.loadData("", "text/html", "utf-8");

		}

		protected void onProgressUpdate(Object[] params) 
		{
			String title = ((String[])params)[0];
			titleView1.setText(title);
		}

		protected void onPostExecute(Object result)
		{
			
			showDictionaryEntry((String) result);
		}

		/**
		 * A response without "<b>" and without the API problem text gets "<br><b>word</b>" plus
		 * the footer, so an empty reply for "dog" becomes "<br><b>dog</b>" and the footer. A
		 * network failure returns the empty_result string.
		 */
		protected String fetchDictionaryEntry(String... params) 
		{
			String searchWord = params[0].trim();

			String preferredSource = params[1];
			String location = params[2];

			String result = null;
			String res;
			if (searchWord != null) {
				try {

					publishProgress(new String[] { searchWord });

					if (!TextUtils.isEmpty(preferredSource)
							&& preferredSource.equals(dictModeConstant)) {

						res = WiktionaryClient.fetchPage(location);

						res = res.trim(); 

						// Co se deje s vysledkem
						if (!res.contains("Problem communicating with API")
								&& (res.indexOf("<b>") == -1)) {
							res = res + "<br><b>" + searchWord + "</b>"
									+ LanguageConfig.footerHtml();
						}
						result = res;
					}
				} catch (NetworkUtils.NetworkException e) {
					Log
							.e("EnglishToLibraryAct",
									"Problem making wiktionary request", e);

				}
			}

			if (result == null) {
				result = getString(R.string.empty_result);
			}
			return result;
		}

		/**
		 * The result becomes primaryText before showDictHtml rebuilds the page from all three
		 * texts.
		 */
		protected void showDictionaryEntry(String result)
		{
			titleBar1.startAnimation(slideOutDict);
			dictProgressBar.setVisibility(ProgressBar.INVISIBLE);

			primaryText = result;

			showDictHtml(result, dictModeConstant);
		}
 
	}
	
	
	/**
	 * Builds the page in a fixed order: primary and secondary texts if they hold "<b>", the footer
	 * if neither does, then the brief definition if longer than 20 characters, all under the
	 * Wiktionary head. Only Resources.NotFoundException is caught here.
	 */
	protected void showDictHtml(String result, String sourceOfSearch)
		{

		try {

			String dictHtml = "";
			WiktionaryClient.reset();

			// Vysledek z PRVNIHO slovniku
			if (primaryText.contains("<b>")) 
			{	dictHtml += primaryText;
			}

			// Dalsi slovnik
			if (secondaryText.contains("<b>")) 	{
				dictHtml += secondaryText;
			}

			// Nic prevzato
			if (!primaryText.contains("<b>")
					&& !secondaryText.contains("<b>")) 
			{
				dictHtml += LanguageConfig.footerHtml();
			}

			// VYSLEDEK OD WIKTIONARY O HESLE
			if (tertiaryText.length() > 20)
			{
				dictHtml += tertiaryText;
			}

			// WIKTIONARY nastaveno jeho hlavicka
			dictHtml = WiktionaryClient.htmlHead() + dictHtml;

			this.dictWebView.loadDataWithBaseURL("wiktionary", dictHtml,
					"text/html", "utf-8", null);

			// History, form data and cache are cleared after every load.
			this.dictWebView.clearHistory();
			this.dictWebView.clearFormData();
			this.dictWebView.clearCache(true);

			dictLoadCount++;
			// Only the first load after a search fills the speak views. search resets
			// dictLoadCount to 0 and it is raised just above, so the dictionary result passes at
			// 1. The brief definition that result starts arrives at 2 and is skipped.
			if ((result.contains("<b>")) && ttsButtonsCreated != true) 		{
				if (dictLoadCount < 2) {
					showDictResult(result);
				}
			}

			// Hides the soft keyboard once a result is shown.
			inputMethodManager.hideSoftInputFromWindow(searchEdit
					.getWindowToken(), 0);
		} catch (Resources.NotFoundException ex) {

			String errorMesage = "Error load  page content";

			if (ex.toString() != null) {
				errorMesage = ex.toString();
			}
			if (ex != null) {
				ex.printStackTrace();
				Log.e("EnglishToLibraryAct", errorMesage);
				Toast.makeText(getApplicationContext(),
						"Error load page", Toast.LENGTH_LONG).show();

			}

		}

	}
	 
	// Counts dictionary page loads since the last search
	static int dictLoadCount = 0;

	/**
	 * Required by AnimationListener; the slide-in animations report here but nothing reacts.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
 	{
		super.onCreate(savedInstanceState);

		Bundle extraData;
		// Without extras getExtras returns null, the exception is swallowed and intentKey stays
		// null.
		try {
			extraData = getIntent().getExtras();
			this.intentKey = extraData.getString("key");
		} catch (Exception ex) {
		}

		// Choose layout by class name
		if (this.getClass().getName().contains("EnglishToDictionaryActivity")) {
			setContentView(R.layout.main);
			// This default can be replaced by the saved "_TTSpovoleno" value when loadPreferences
			// runs below.
			ttsEnabled = true;
		} else {
			setContentView(R.layout.english_to);
			ttsEnabled = false;
		}

		appContext = this;
		// Load saved preferences.
		prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);  

		// Read before the spinners are set up so the saved positions can be applied;
		// loadPreferences reads them again later.
		firstLangPos = prefs.getInt("_nPosFirstLang", firstLangPos); 
		secondLangPos = prefs.getInt("_nPosSecondLang", secondLangPos);
		firstLang = prefs.getString("_sFirstLang", firstLang); 
		secondLang = prefs.getString("_sSecondLang", secondLang); 

		introDisabled = prefs.getBoolean("_bZakazatUvod", introDisabled);

		// Get the system service for controlling the input method (keyboard).
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Set reference to the web view used to display dictionary entries.
		this.scrollView = findViewById(R.id.scrollView1);
		this.dictWebView = this.findViewById(R.id.webView1);
		this.wikiWebView = this.findViewById(R.id.webViewWiki);

		this.searchEdit = this.findViewById(R.id.autoCompleteTextView1);  
		this.mainTextView = this.findViewById(R.id.textViewMain);
		ttsLayout = this.findViewById(R.id.linearLayoutTTS);

		ttsFirstView = this.findViewById(R.id.textViewPrvniTTS);
		ttsSecondView = this.findViewById(R.id.textViewDruhyTTS);


		this.slideInWiki = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		this.slideInDict = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		this.slideOutWiki = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		this.slideOutDict = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		this.slideInWiki.setAnimationListener(this);
		this.slideInDict.setAnimationListener(this);


		// Set up title bar 1
		this.titleBar1 = findViewById(R.id.title_bar1);
		this.titleView1 = this.findViewById(R.id.textTitle1);
		this.dictProgressBar = this.findViewById(R.id.ProgressBar01);

		
		// Set up title bar
		this.titleBar = findViewById(R.id.title_bar);
		this.titleView = this.findViewById(R.id.title);
		this.progressBar = this.findViewById(R.id.progress);

		firstLangSpinner = findViewById(R.id.spinLangFirst);

		secondLangSpinner = findViewById(R.id.spinLangSecond);

		// One adapter over the language names backs both spinners, so a position means the same
		// language in each.
		ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_en_to, LanguageConfig.languageNames());
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
 
		firstLangSpinner.setAdapter(languageAdapter);

		// Add adaptor for the sec spin
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		secondLangSpinner.setAdapter(languageAdapter);

		// Set the previous values
		if (firstLangPos < LanguageConfig.languageNames().length) {
			firstLangSpinner.setSelection(firstLangPos);			 
		} else
		{
			firstLangSpinner.setSelection(0); // to English								
		}

		if (secondLangPos < LanguageConfig.languageNames().length) {
			secondLangSpinner.setSelection(secondLangPos);
		} else {
			secondLangSpinner.setSelection(10);
		}

		firstLangSpinner.setOnItemSelectedListener(this);
		secondLangSpinner.setOnItemSelectedListener(this);
 
		// Runs with the still empty list; loadPreferences fills it and calls this again.
		this.updateSuggestions();

		// Initialised before htmlHead is used for the intro page.
		WiktionaryClient.init(this);
 
		this.dictWebView.setBackgroundColor(Color.BLACK);
		WebSettings webSettings = dictWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.wikiWebView.getSettings().setJavaScriptEnabled(true);

		// Must follow the view lookups because it fills the views that are already found.
		loadPreferences();

		// Fill the web view in with the history and help text intro.
		String introText = "The History:<br />";
		try {
			// inserting the search history into the string buffer
			// for display into the web-view
			// Copied before reversing so historyList keeps its order while the newest items show
			// first. The brackets from toString stay in the text.
			List<String> localHistory = new ArrayList<String>(historyList);
			Collections.reverse(localHistory);
			// Each ", " becomes a line break, so history [a, b] shows as "[b<br />a]".
			introText += localHistory.toString().replace(", ", "<br />");
			// Help overview
			helpText = "<br>The <b>Top</b> button (blue arrow) to scrolling page to up.<br>"

					+ "The <b>Go</b> will lookup in the on-line database.<br>"
					+ "The <b>Home</b> hides this application without the data loss.<br>"
					+ "The <b>Clock</b> shows the search history.<br>"
					+ "The <b>Stars</b> shows the favorite languages.<br>"
					+ "The <b>Spinners</b> shows the languages.<br>"
					+ "The <b>Menu buttons:</b><br>"
					+ "The <b>Settings</b> can setup Text To Speach.<br>"
					+ "The <b>Clear What?</b> can clearing of lists.<br>"
					+ "The <b>Close</b> closes this application.<br>"
					+ "Download other a <b>Android free software</b> can be from:<br>"

					+ "<a href=\"https://play.google.com/store/apps/developer?id=Example+Dev\">My Apps play.google.com</a>";
 
			// The intro page stays until a dictionary load replaces it.
			this.dictWebView.loadDataWithBaseURL("wiktionary", WiktionaryClient
					.htmlHead()
					+ introText, "text/html", "utf-8", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Crossed
		final Drawable crossIcon = getResources().getDrawable(R.drawable.cross);
		crossIcon.setBounds(0, 0, crossIcon.getIntrinsicWidth(), crossIcon.getIntrinsicHeight());


		searchEdit.setCompoundDrawables(null, null,
  				(searchText.equals("")) ? null : crossIcon, null);

		searchEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release on the right drawable clears the box: with width 400, right padding 10
				// and a 32-pixel icon, any x above 358 counts. False is returned so normal touch
				// handling still runs.
				if (searchEdit.getCompoundDrawables()[2] == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				if (event.getX() > searchEdit.getWidth()
						- searchEdit.getPaddingRight() - crossIcon.getIntrinsicWidth()) {
					searchEdit.setText("");
					searchEdit.setCompoundDrawables(null, null, null, null);
				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown whenever the box holds text and removed when it is
				// empty.
				searchEdit.setCompoundDrawables(null, null,
						(searchEdit.getText().toString().equals("")) ? null
								: crossIcon, null);
			}
		});
 
		searchEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Enter on key-down scrolls to the top and runs a dictionary search; returning
				// true consumes it so the box gets no newline.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						scrollView.smoothScrollTo(0, 0);
						search(dictModeConstant);
						return true;
					}
				}
				return false;
			}
		});  

		// The speak views start collapsed until a result fills them.
		hideTtsButtons();

		if (this.intentKey != null) {
			this.searchEdit.setText(intentKey);
			search(dictModeConstant);
		}
 
		// Only warns with a toast; searches are still allowed offline.
		if (!NetworkUtils.isOnline(appContext)) {
			Toast.makeText(getApplicationContext(),
					"Have you an Internet connection?", Toast.LENGTH_LONG)
					.show();
		}

		Log.i("EnglishToLibraryAct", "onCreate OK"); 

	}

	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);

		// Ids 1 to 7 match the cases in onOptionsItemSelected.
		menu.add(0, 7, 0, "Help").setShortcut('7', 'h');
		menu.add(0, 6, 0, "Settings").setShortcut('6', 's');
		menu.add(0, 5, 0, "Clear What?").setShortcut('5', 'e');
		menu.add(0, 4, 0, "Close").setShortcut('4', 'c');
		menu.add(0, 3, 0, "Update Page").setShortcut('3', 'u');
		menu.add(0, 1, 0, "About").setShortcut('1', 'a');
		menu.add(0, 2, 0, "License").setShortcut('2', 'l');

		return true;
	}

	@Override
	public void onDestroy() 
	{
		// TTS is shut down only when this class created the helper, then settings are saved.
		if (ttsHelper!=null)
			TtsHelper.shutdown();

		Log.i("onDestroy", "OK");
		savePreferences();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) 
	{
		// The spinner is told apart by view id; the first language is trimmed before the history
		// check, and each history is sorted after an addition.
		if (firstLangSpinner.getId() == arg0.getId())
 		{
			firstLang = firstLangSpinner.getSelectedItem().toString();
			firstLangPos = pos;
			if (!LanguageConfig.firstLangHistory.contains(firstLang.trim())) 
			{
				LanguageConfig.firstLangHistory.add(firstLang.trim());
				Collections.sort(LanguageConfig.firstLangHistory);
			}
			savePreferences();
		}

		if (secondLangSpinner.getId() == arg0.getId()) 
		{
			secondLang = secondLangSpinner.getSelectedItem().toString();
			secondLangPos = pos;
			if (!LanguageConfig.secondLangHistory.contains(secondLang)) 
			{
				LanguageConfig.secondLangHistory.add(secondLang);
				Collections.sort(LanguageConfig.secondLangHistory);
			}

			savePreferences();
		}

		switch (pos) { 
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Do nothing

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) 
		{
		 
			case 1:
				DialogHelper.showAbout(appContext);
				break;
			case 2:
				DialogHelper.showLicense(appContext);
				break;
			case 3:
				try {
					Intent browse = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/developer?id=Example+Dev"));
					startActivity(browse);
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), ex.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 4:
				// Saves, stops TTS and ends the process at once.
				savePreferences();
				System.runFinalization();
				TtsHelper.shutdown();

				System.exit(0);
				break;
			case 5:
				 
				AlertDialog.Builder builderClear = new AlertDialog.Builder(appContext);
				builderClear.setTitle("Clear");

				final CharSequence[] options = { "AutoComplete", "Favorite Lang",
						"History Text"  };

				// Each tick clears its list immediately and saves; the handler also runs on an
				// untick, which clears again.
				boolean[] itemSelected = { false, false, false, false, false };

				builderClear.setMultiChoiceItems(options, itemSelected, 
						new DialogInterface.OnMultiChoiceClickListener() {

							public void onClick(DialogInterface dialog, int item,
									boolean isChecked) 
							{
								if (options[item].equals("AutoComplete")) 
								{
									suggestions.clear();
									updateSuggestions();
									Toast.makeText(getApplicationContext(),
											options[item] + " Is Clear",
											Toast.LENGTH_LONG).show();

								}
								else if (options[item].equals("Favorite Lang")) 
								{
									LanguageConfig.firstLangHistory.clear();
									LanguageConfig.secondLangHistory.clear();

									Toast.makeText(getApplicationContext(),
											options[item] + " Is Clear",
											Toast.LENGTH_LONG).show();

								}
								
								else if (options[item].equals("History Text")) 
								{
									historyList.clear();

									Toast.makeText(getApplicationContext(),
											options[item] + " Is Clear",
											Toast.LENGTH_LONG).show();

								}

								savePreferences();
							}
						});

				builderClear.show();
			 		
				break;
			case 6:
				// Settings 
				AlertDialog.Builder builderSet = new AlertDialog.Builder(appContext);
				builderSet.setTitle("Settings");

				final CharSequence[] optionsSet = { "TTS" };

				boolean[] itemSelectedSet = { ttsEnabled };

				builderSet.setMultiChoiceItems(optionsSet, itemSelectedSet,
						new DialogInterface.OnMultiChoiceClickListener() 
						{

							public void onClick(DialogInterface dialog, int item,
									boolean isChecked) 
							{
								if (optionsSet[item].equals("TTS")) 
								{
									 // Unticking shuts TTS down now; ticking only sets the flag,
									 // and ttsInitTask runs at the next onResume.
									 ttsEnabled = isChecked;
									if (isChecked==false)
									{
									     //Try to Remove TTS
										TtsHelper.shutdown();
									}
									else
									{
									     Toast.makeText(getApplicationContext(),
									     "You have to restart app for uploading of Text To Speach module", Toast.LENGTH_LONG)
									     .show();									
									}
								}

								savePreferences();

								Toast.makeText(getApplicationContext(),
										optionsSet[item] + " set to " + isChecked,
										Toast.LENGTH_SHORT).show(); 
 							}
						});

				builderSet.show();
				
				break;
			case 7:
				// helpText is the HTML built in onCreate.
				DialogHelper.showHtmlDialog(appContext, helpText);
				break;
	
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		// Save preferences
		savePreferences();
		Log.i("onPause", "OK");
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onResume() {
		// TTS setup runs off the UI thread on every resume while enabled.
		if (ttsEnabled == true) {
			try {

				Thread thread = new Thread(null, ttsInitTask, "_ttsHelper");
				thread.start();
				Log.i("EnglishToLibraryAct", "onResume OK");

			} catch (Exception ex) {
				logError(ex, "onResume");
			}
		}
		super.onResume();
	}

	/**
	 * Lists are stored as their toString text, "[a, b]", the form parseIntoList reads back. When a
	 * key is put twice the later value wins when commit writes synchronously.
	 */
	public void savePreferences() {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("_nPosFirstLang", firstLangPos);
			editor.putInt("_nPosSecondLang", secondLangPos);
			editor.putString("_sFirstLang", firstLang);
			editor.putString("_sSecondLang", secondLang);
			editor.putBoolean("_TTSpovoleno", ttsEnabled);
			editor.putBoolean("_bZakazatUvod", true);
			editor.putString("_listPouzitychSlov", suggestions.toString());
			editor.putString("_listHistorie", historyList.toString());
			editor.putString("_listFirstLangHistory",
					LanguageConfig.firstLangHistory.toString());
			editor.putString("_listSecondLangHistory",
					LanguageConfig.secondLangHistory.toString());
			if (sourceName != null) {
				editor.putString("_sKdoZada", sourceName);
			}
			if (lastDictUrl != null) {
				editor.putString("_sUrlProUlozeniHistorieDoWebViewDictsInfo",
						lastDictUrl);
			}
			if (ttsButtonsCreated != null) {
				editor.putBoolean("_bButtonyTTSvytvoreny", ttsButtonsCreated);
			}
			if (isEmulator != null) {
				editor.putBoolean("_bEmulator", isEmulator);
			}
			if (introDisabled != null) {
				editor.putBoolean("_bZakazatUvod", introDisabled);
			}
			if (definitionView != null) {
				editor.putString("_definition", definitionView.getText().toString());
			}
			if (wikiHtmlEdit != null) {
				editor.putString("_editWikiAsHtml", wikiHtmlEdit.getText().toString());
			}
			if (dictsCheckBox != null) {
				editor.putBoolean("_checkDicts", dictsCheckBox.isChecked());
			}
			if (wikiHtmlCheckBox != null) {
				editor.putBoolean("_checkWikiHtml", wikiHtmlCheckBox.isChecked());
			}
			if (wikiTextCheckBox != null) {
				editor.putBoolean("_checkWikiText", wikiTextCheckBox.isChecked());
			}
			editor.putInt("_nPosFirstLang", firstLangPos);
			editor.putInt("_nPosSecondLang", secondLangPos);
			if (secondaryText != null) {
				editor.putString("_sDruhyText", secondaryText);
			}
			if (entryTitle != null) {
				editor.putString("_sEntryTitle", entryTitle);
			}
			if (firstLang != null) {
				editor.putString("_sFirstLang", firstLang);
			}
			if (primaryText != null) {
				editor.putString("_sPrvniText", primaryText);
			}
			if (secondLang != null) {
				editor.putString("_sSecondLang", secondLang);
			}
			if (tertiaryText != null) {
				editor.putString("_sTretiText", tertiaryText);
			}
			if (definitionUrl != null) {
				editor.putString("_sUrl3definice", definitionUrl);
			}
			if (ttsFirstView != null) {
				editor.putString("_textFirstTTS", ttsFirstView.getText().toString());
			}
			if (ttsSecondView != null) {
				editor.putString("_textSecondTTS", ttsSecondView.getText().toString());
			}
			if (mainTextView != null) {
				editor.putString("_textViewMain", mainTextView.getText().toString());
			}
			if (wordTitleView != null) {
				editor.putString("_word_title", wordTitleView.getText().toString());
			}
			if (wordTypeView != null) {
				editor.putString("_word_type", wordTypeView.getText().toString());
			}
			if (titleView != null) {
				editor.putString("mTitle", titleView.getText().toString());
			}
			if (titleView1 != null) {
				editor.putString("mTitle1", titleView1.getText().toString());
			}
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Filled in onCreate and shown by the Help menu item.
	 */
	private String helpText = "";

	/**
	 * Set once showDictResult has run for the current search; search resets it to false.
	 */
	private Boolean ttsButtonsCreated = false;

	/**
	 * Clears both speak views and gives them zero height so they take no space.
	 */
	public void hideTtsButtons() {
		try {

			ttsFirstView.setText("");
			ttsSecondView.setText("");

			LinearLayout.LayoutParams myLP = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					0);
			ttsFirstView.setLayoutParams(myLP);
			ttsSecondView.setLayoutParams(myLP);

		} catch (Exception ex) {

			logError(ex, "hideButtonsTTS");
		}
	}

	/**
	 * Dispatches clicks by view id to the language chooser, history dialog, speech, the two
	 * searches or scrolling to the top.
	 */
	public void myClickHandler(View view) {
		String last = "";
		int id = view.getId();

		if (id == R.id.imageButtonFirstLangFavorite) {
			// Получение избранного языка перевода

			last = firstLangSpinner.getSelectedItem().toString();
			if (last != null) {
				// The current spinner value becomes the language before the chooser opens.
				firstLang = last;
				this.showLangChooser(appContext, "First Lang", last,
						"_sFirstLang", LanguageConfig.firstLangHistory
								.toArray(new CharSequence[LanguageConfig.firstLangHistory
										.size()]));
			} else {
				Log.e("EnglishToLibraryAct", " NULL_sFirstLang myClickHandler");
			}

		} else if (id == R.id.imageButtonSecondLangFavorite) {
			// Получение избранного языка перевода
		 
			last = secondLangSpinner.getSelectedItem().toString();
			if (last != null) {
				secondLang = last;

				this.showLangChooser(appContext, "Second Lang", last,
						"_sSecondLang", LanguageConfig.secondLangHistory
								.toArray(new CharSequence[LanguageConfig.secondLangHistory
										.size()]));
			} else {
				Log.e("EnglishToLibraryAct", " NULL_sSecondLang myClickHandler");
			}

		} else if (id == R.id.imageButtonHistory) {

			// Show History on screen
			String historyStr = "";
			// An empty history shows a toast and still opens the dialog, with empty text.
			if (historyList.size() == 0) 
			{
				historyStr = "No items in the history";
				Toast.makeText(getApplicationContext(), historyStr,
						Toast.LENGTH_LONG).show();
			}

			StringBuilder sbHistory = new StringBuilder();

			// Walks backwards so the newest line is shown first.
			for (int q = historyList.size() - 1; q > -1; q--) {
				try {
					sbHistory.append(historyList.get(q) + "<br>");
				} catch (Exception ex) {

				}
			}
			historyStr = sbHistory.toString(); 
			DialogHelper.showHtmlDialog(appContext, historyStr);

		} else if (id == R.id.textViewPrvniTTS) {

			// The clicked view's text is spoken in the language of its side.
			speakWord(view, firstLang);

		} else if (id == R.id.textViewDruhyTTS) {

			speakWord(view, secondLang);

		} else if (id == R.id.btnGo) {
			scrollView.smoothScrollTo(0, 0);
			search(dictModeConstant);

		} else if (id == R.id.btnWiktionaryGo) {

			// The Wiktionary search keeps the scroll position and hides the keyboard.
			search(wikiMode);
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);

		} else if (id == R.id.imageButtonTop
				|| id == R.id.btnTopScroll) {
			// Focus moves to the search box while the page scrolls to the top.
			this.searchEdit.requestFocus();
			scrollView.smoothScrollTo(0, 0);
		}

	} 


}

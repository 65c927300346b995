/*
 * Builds each of the app's dialogs when asked and shows it at once. Each has a single OK button
 * whose null listener only closes the dialog, and nothing is kept between calls.
 */
package cz.obteren.library_studio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** The app's dialogs: rendered HTML, About and License. */
public class DialogHelper {

	/** Shows the HTML rendered, bold and links as such; the links can be followed. */
	public static void showHtmlDialog(Context context, String html) {
		TextView view = new TextView(context);
		view.setPadding(20, 20, 20, 20);
		view.setText(Html.fromHtml(html));
		// Without this movement method the links would be drawn, but tapping them would do
		// nothing.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		new AlertDialog.Builder(context).setView(view)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showAbout(Context context) {
		// Stays empty when the package lookup fails, so the message is then the app name followed
		// by a trailing space.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(context).setTitle("About")
				.setMessage(context.getString(R.string.app_name) + " " + version)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showLicense(Context context) {
		new AlertDialog.Builder(context).setTitle("License")
				.setMessage(R.string.license_text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

/*
 * Performs the app's HTTP GETs with a User-Agent that init sets and turns every failure into
 * NetworkUtils.NetworkException. It also supplies the fixed head that the dictionary view's pages
 * start with.
 */
package cz.obteren.library_studio;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the dictionary and wiki pages. The body is read into one buffer kept between calls
 * (the tasks fetch one at a time), which grows to the largest page; reset() lets it go.
 */
public class WiktionaryClient {

	private static String userAgent = "Library Studio";
	private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/** Reads the User-Agent, the app's name and version, once at start. */
	public static void init(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// Built from the app name and this package's version, e.g. Library Studio and 1.0 give
			// Library Studio/1.0.
			userAgent = context.getString(R.string.app_name) + "/" + version;
		} catch (PackageManager.NameNotFoundException e) {
			userAgent = context.getString(R.string.app_name);
		}
	}

	/** An HTTP GET; the body as UTF-8. */
	public static String fetchPage(String url)
			throws NetworkUtils.NetworkException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setRequestProperty("User-Agent", userAgent);
			try {
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					// Thrown inside the try but not an IOException, so it passes the catch below
					// unchanged, e.g. a 404 arrives as "HTTP 404 for" the URL, with no cause.
					throw new NetworkUtils.NetworkException("HTTP " + status
							+ " for " + url, null);
				}
				ByteArrayOutputStream out = buffer;
				// reset empties the buffer but keeps its grown capacity.
				out.reset();
				InputStream in = connection.getInputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					out.write(chunk, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Runs alike on success, on a bad status and on a read error.
				connection.disconnect();
			}
		} catch (IOException e) {
			// Also covers a malformed URL and a failed connect, since both are IOExceptions.
			throw new NetworkUtils.NetworkException("Cannot fetch " + url, e);
		}
	}

	public static void reset() {
		buffer = new ByteArrayOutputStream();
	}

	/** The head of the dictionary view's pages: light text on its black background. */
	public static String htmlHead() {
		return "<html><head><meta charset=\"utf-8\" /><style>"
				+ "body { color: #EEEEEE; background: #000000; }"
				+ " a { color: #80C8FF; }</style></head><body>";
	}
}

/*
 * Reports whether the device is connected and carries the checked exception that page fetches
 * throw.
 */
package cz.obteren.library_studio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** A page could not be had: an I/O error or a status other than 200. */
	public static class NetworkException extends Exception {
		public NetworkException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which counts as offline.
		return info != null && info.isConnected();
	}
}

package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;

/**
 * Static settings and small platform helpers shared by the game screens and the framework.
 */
public final class GameConfig {

	public static boolean chartboostEnabled;

	/**
	 * While set, the ad and analytics services are left alone.
	 */
	public static boolean testMode;

	public static void initialize() {
		chartboostEnabled = true;
	}

	/**
	 * Keys are kept in the resources as they are used.
	 */
	public static String resolveKey(Context context, String key) {
		// Returns the key unchanged; the context is not read.
		return key;
	}

	public static boolean isApiAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	/**
	 * Anything not Closeable, null included, is ignored. Close failures are only logged.
	 */
	public static void closeQuietly(Object stream) {
		if (stream instanceof Closeable) {
			try {
				((Closeable) stream).close();
			} catch (IOException e) {
				DebugLog.debug(e.getMessage());
			}
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The Facebook module works only in an app that declares its activity.
	 */
	public static boolean isModuleEnabled(Context context) {
		Intent intent = new Intent().setClassName(context, "com.quaratix.gameframework.facebook.FacebookShare");
		// resolveActivity gives null when no activity matches, so this is false unless the
		// manifest declares it.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	public static Intent newIntent(Context context, Class<?> cls) {
		return new Intent(context, cls);
	}

	/**
	 * Store 0 is the market app; any other opens the store's web page.
	 */
	public static void openStore(Context context, int store, String packageName) {
		// Store 0 uses the market: scheme. startActivity throws ActivityNotFoundException if no
		// app handles it.
		String base = store == 0 ? "market://details?id=" : "https://play.google.com/store/apps/details?id=";
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(base + packageName)));
	}

	public static void showDialog(FragmentManager manager, String className, String tag) {
		// className must name a DialogFragment with a public no-argument constructor. Any failure
		// is logged and no dialog is shown.
		try {
			((DialogFragment) Class.forName(className).newInstance()).show(manager, tag);
		} catch (Exception e) {
			Log2.error("Cannot show " + className, e);
		}
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}

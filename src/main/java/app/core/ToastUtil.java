/*
 * Shows short toasts on a static context that setContext must supply first; without one it reports
 * a NullPointerException through Log2 and shows nothing.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
	private static Context context;
	private static int enabledFlags = 1;

	public static void setContext(Context c) {
		context = c;
	}

	public static void showToast(CharSequence text) {
		// Bit 0 of enabledFlags switches toasts on; it starts set.
		if ((enabledFlags & 1) != 1) {
			return;
		}
		if (context == null) {
			Log2.error(new NullPointerException(
					"Context found null attach context first"));
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

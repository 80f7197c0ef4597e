/*
 * Forwards debug, error and info messages to android.util.Log only while the static enabled flag,
 * which starts false, is set. The one-argument overloads build their tag from the current thread's
 * stack trace through callerTag.
 */
package app.core;

import android.util.Log;

public final class DebugLog {

	private static boolean enabled = false;

	private static int stackDepth = 5;

	public static final void debug(String tag, String msg) {
		if (!enabled)
			return;
		Log.d(tag, msg);
	}

	public static final void error(String tag, String error) {
		if (!enabled)
			return;
		Log.e(tag, error);
	}

	public static final void info(String tag, String msg) {
		if (!enabled)
			return;
		Log.i(tag, msg);
	}

	public static final void info(String msg) {
		if (!enabled)
			return;
		// Checking the flag first also skips the stack walk in callerTag when logging is off.
		info(callerTag(), msg);
	}

	public static final void debug(String msg) {
		if (!enabled)
			return;
		debug(callerTag(), msg);
	}

	public static final void error(String msg) {
		if (!enabled)
			return;
		error(callerTag(), msg);
	}

	// Builds "SimpleClassName.method() line" for the calling frame
	private static final String callerTag() {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		int length = stacks.length;

		// Takes the frame at stackDepth, or the last frame when the stack is shorter than
		// stackDepth.
		StackTraceElement caller = stacks[(length >= stackDepth) ? stackDepth
				: length - 1];

		StringBuilder sb = new StringBuilder();
		sb.append(caller.getClassName());
		// Deleting through the last dot strips the package, so "app.core.DisplayConfig" becomes
		// "DisplayConfig".
		sb.delete(0, sb.lastIndexOf(".") + 1);
		sb.append(".");
		sb.append(caller.getMethodName());
		sb.append("() ");
		sb.append(caller.getLineNumber());

		return sb.toString();
	}

}

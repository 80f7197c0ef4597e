/*
 * Wraps toggling split motion-event delivery across a layout's children.
 */
package app.core;

import android.view.ViewGroup;

class ViewUtils {

	public static void setMotionEventSplit(ViewGroup layout, boolean split) {
		layout.setMotionEventSplittingEnabled(split);
	}
}

package app.core;

import android.graphics.RectF;

/**
 * An area of a screen that is told when a touch goes down or up inside it.
 */
public abstract class Touchable {
	/**
	 * The rectangle is kept as given, not copied, so a caller that changes it moves the touch
	 * area.
	 */
	public final RectF bounds;

	public Touchable(RectF bounds) {
		this.bounds = bounds;
	}

	public abstract void onPressed();

	public abstract void onReleased();
}

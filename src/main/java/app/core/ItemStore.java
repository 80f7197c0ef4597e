package app.core;

import android.view.GestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * A touch listener that also carries its gesture detector and the touch events it has taken.
 */
public abstract class ItemStore implements View.OnTouchListener
{
	public GestureDetector gestureDetector;
	public abstract ArrayList<TouchEvent> getTouchEvents();
}

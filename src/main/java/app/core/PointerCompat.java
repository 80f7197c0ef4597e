/*
 * Stateless static wrappers that forward pointer index, id, coordinate and count queries straight
 * to MotionEvent, one call each.
 */
package app.core;

import android.view.MotionEvent;

/**
 * Static helpers delegating to the multi-pointer accessors of {@link MotionEvent}.
 */
class PointerCompat {
	/**
	 * Gives -1 when the id is not in the event, so callers must check before using it as an index.
	 */
	public static int findPointerIndex(MotionEvent event, int pointerId)
	{
		return event.findPointerIndex(pointerId);
	}
	
	public static int getPointerId(MotionEvent event, int pointerIndex)
	{
		return event.getPointerId(pointerIndex);
	}
	
	public static float getX(MotionEvent event, int pointerIndex)
	{
		return event.getX(pointerIndex);
	}
	
	public static float getY(MotionEvent event, int pointerIndex)
	{
		return event.getY(pointerIndex);
	}
	
	public static int getPointerCount(MotionEvent event)
	{
		return event.getPointerCount();
	}
}

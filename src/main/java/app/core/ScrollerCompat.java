/*
 * Thin static wrappers over OverScroller. createScroller returns the scroller as a plain Object
 * handle, and every other method casts that handle back before calling the same-named OverScroller
 * method.
 */
package app.core;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

class ScrollerCompat
{
  /**
   * The handle must be the object returned by createScroller; any other type throws
   * ClassCastException in this cast.
   */
  public static void abortAnimation(Object scroller)
  {
    ((OverScroller)scroller).abortAnimation();
  }

  public static Object createScroller(Context context, Interpolator interpolator)
  {
    // A null interpolator uses the single-argument constructor, so the platform's default
    // interpolator applies.
    if (interpolator != null)
      return new OverScroller(context, interpolator);
    return new OverScroller(context);
  }

  public static boolean computeScrollOffset(Object scroller)
  {
    return ((OverScroller)scroller).computeScrollOffset();
  }

  public static int getCurrX(Object scroller)
  {
    return ((OverScroller)scroller).getCurrX();
  }

  public static int getCurrY(Object scroller)
  {
    return ((OverScroller)scroller).getCurrY();
  }

  public static int getFinalX(Object scroller)
  {
    return ((OverScroller)scroller).getFinalX();
  }

  public static int getFinalY(Object scroller)
  {
    return ((OverScroller)scroller).getFinalY();
  }

  public static boolean isFinished(Object scroller)
  {
    return ((OverScroller)scroller).isFinished();
  }

  public static void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration)
  {
    ((OverScroller)scroller).startScroll(startX, startY, dx, dy, duration);
  }
}

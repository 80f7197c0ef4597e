/*
 * Passes a gravity value and layout direction straight to the platform's absolute-gravity
 * conversion.
 */
package app.core;

import android.view.Gravity;

class GravityCompat
{
  public static int getAbsoluteGravity(int gravity, int layoutDirection)
  {
    return Gravity.getAbsoluteGravity(gravity, layoutDirection);
  }
}

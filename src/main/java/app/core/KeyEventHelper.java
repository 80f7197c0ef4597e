/*
 * Marks a key event for tracking so that later long-press callbacks can follow it.
 */
package app.core;

import android.view.KeyEvent;

class KeyEventHelper {
    public static void startKeyTracking(KeyEvent event) {
        event.startTracking();
    }
}

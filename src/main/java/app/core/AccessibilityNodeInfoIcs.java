/*
 * Static helpers that let code compiled against an untyped Object reach AccessibilityNodeInfo
 * calls available from API 14. Each method casts its Object argument to AccessibilityNodeInfo and
 * forwards to the one platform method of the same name, returning its result unchanged. IcsImpl in
 * AccessibilityNodeInfoCompat calls these, and JellyBeanImpl inherits that routing. Passing
 * anything other than an AccessibilityNodeInfo throws ClassCastException at the cast, and a null
 * info throws NullPointerException on the call. The class holds no state, so calls may come in any
 * order. The one exception is obtain: each node it returns must later be passed to recycle.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Helper for accessing {@link AccessibilityNodeInfo} API introduced in
 * API version 14, i.e. ICE_CREAM_SANDWICH.
 */
class AccessibilityNodeInfoIcs {

    /**
     * @see {@link AccessibilityNodeInfo#obtain(AccessibilityNodeInfo)}.
     */
    public static Object obtain(Object info) {
        // Returns a separate node taken from the platform pool with the source's fields copied in,
        // so later setters on the copy leave the source untouched. The compat wrapper wraps this
        // result, and the caller owns it and must recycle it.
        return AccessibilityNodeInfo.obtain((AccessibilityNodeInfo) info);
    }

    /**
     * @see {@link AccessibilityNodeInfo#setSource(android.view.View)}.
     */
    public static void setSource(Object info, View source) {
        ((AccessibilityNodeInfo) info).setSource(source);
    }

    /**
     * @see {@link AccessibilityNodeInfo#addChild(android.view.View)}.
     */
    public static void addChild(Object info, View child) {
        ((AccessibilityNodeInfo) info).addChild(child);
    }

    /**
     * @see {@link AccessibilityNodeInfo#getActions()}.
     */
    public static int getActions(Object info) {
        // The result is a bit mask of AccessibilityNodeInfo.ACTION_* flags. For example, after
        // addAction(ACTION_FOCUS) and addAction(ACTION_CLICK), the values 0x1 and 0x10 are
        // combined and this returns 17. Test for one action with a bitwise AND instead of
        // comparing for equality.
        return ((AccessibilityNodeInfo) info).getActions();
    }

    /**
     * @see {@link AccessibilityNodeInfo#addAction(int)}.
     */
    public static void addAction(Object info, int action) {
        ((AccessibilityNodeInfo) info).addAction(action);
    }

    /**
     * @see {@link AccessibilityNodeInfo#setParent(android.view.View)}.
     */
    public static void setParent(Object info, View parent) {
        ((AccessibilityNodeInfo) info).setParent(parent);
    }

    /**
     * @see {@link AccessibilityNodeInfo#getBoundsInParent(android.graphics.Rect)}.
     */
    public static void getBoundsInParent(Object info, Rect outBounds) {
        ((AccessibilityNodeInfo) info).getBoundsInParent(outBounds);
    }

    /**
     * @see {@link AccessibilityNodeInfo#setBoundsInParent(android.graphics.Rect)}.
     */
    public static void setBoundsInParent(Object info, Rect bounds) {
        ((AccessibilityNodeInfo) info).setBoundsInParent(bounds);
    }

    /**
     * @see {@link AccessibilityNodeInfo#getBoundsInScreen(android.graphics.Rect)}.
     */
    public static void getBoundsInScreen(Object info, Rect outBounds) {
        ((AccessibilityNodeInfo) info).getBoundsInScreen(outBounds);
    }

    /**
     * @see {@link AccessibilityNodeInfo#setBoundsInScreen(android.graphics.Rect)}.
     */
    public static void setBoundsInScreen(Object info, Rect bounds) {
        ((AccessibilityNodeInfo) info).setBoundsInScreen(bounds);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isFocusable()}.
     */
    public static boolean isFocusable(Object info) {
        // Reports the flag stored on the node itself, not the live state of any view. On devices
        // below API 14, the compat layer answers false without reaching this method.
        return ((AccessibilityNodeInfo) info).isFocusable();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setFocusable(boolean)}.
     */
    public static void setFocusable(Object info, boolean focusable) {
        ((AccessibilityNodeInfo) info).setFocusable(focusable);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isFocused()}.
     */
    public static boolean isFocused(Object info) {
        // Reports the focused flag stored on the node, which is set through setFocused. Input
        // focus is tracked separately from accessibility focus, which is read through the API 16
        // helper instead.
        return ((AccessibilityNodeInfo) info).isFocused();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setFocused(boolean)}.
     */
    public static void setFocused(Object info, boolean focused) {
        ((AccessibilityNodeInfo) info).setFocused(focused);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isSelected()}.
     */
    public static boolean isSelected(Object info) {
        // Reports only the selected flag stored on the node. setSelected writes that same flag.
        return ((AccessibilityNodeInfo) info).isSelected();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setSelected(boolean)}.
     */
    public static void setSelected(Object info, boolean selected) {
        ((AccessibilityNodeInfo) info).setSelected(selected);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isClickable()}.
     */
    public static boolean isClickable(Object info) {
        // Reports whether the node is marked clickable. This flag is stored apart from the
        // ACTION_CLICK bit in getActions, so each one has to be set on its own.
        return ((AccessibilityNodeInfo) info).isClickable();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setClickable(boolean)}.
     */
    public static void setClickable(Object info, boolean clickable) {
        ((AccessibilityNodeInfo) info).setClickable(clickable);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isLongClickable()}.
     */
    public static boolean isLongClickable(Object info) {
        // Reports whether the node is marked long clickable, a flag kept apart from the clickable
        // flag. Setting one of them leaves the other unchanged.
        return ((AccessibilityNodeInfo) info).isLongClickable();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setLongClickable(boolean)}.
     */
    public static void setLongClickable(Object info, boolean longClickable) {
        ((AccessibilityNodeInfo) info).setLongClickable(longClickable);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isEnabled()}.
     */
    public static boolean isEnabled(Object info) {
        // Reports the enabled flag stored on the node. It is not read from any view at call time.
        return ((AccessibilityNodeInfo) info).isEnabled();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setEnabled(boolean)}.
     */
    public static void setEnabled(Object info, boolean enabled) {
        ((AccessibilityNodeInfo) info).setEnabled(enabled);
    }

    /**
     * @see {@link AccessibilityNodeInfo#getPackageName()}.
     */
    public static CharSequence getPackageName(Object info) {
        // Returns whatever setPackageName stored, which can be null if it was never set. Callers
        // should check for null before using the text.
        return ((AccessibilityNodeInfo) info).getPackageName();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setPackageName(CharSequence)}.
     */
    public static void setPackageName(Object info, CharSequence packageName) {
        ((AccessibilityNodeInfo) info).setPackageName(packageName);
    }

    /**
     * @see {@link AccessibilityNodeInfo#getClassName()}.
     */
    public static CharSequence getClassName(Object info) {
        // Returns the class name recorded on the node, which can be null when unset. Callers
        // should check for null before using the text.
        return ((AccessibilityNodeInfo) info).getClassName();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setClassName(CharSequence)}.
     */
    public static void setClassName(Object info, CharSequence className) {
        ((AccessibilityNodeInfo) info).setClassName(className);
    }

    /**
     * @see {@link AccessibilityNodeInfo#getContentDescription()}.
     */
    public static CharSequence getContentDescription(Object info) {
        // Returns the stored description text, which can be null when none was given. The compat
        // wrapper passes the value through without changing it.
        return ((AccessibilityNodeInfo) info).getContentDescription();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setContentDescription(CharSequence)}.
     */
    public static void setContentDescription(Object info, CharSequence contentDescription) {
        ((AccessibilityNodeInfo) info).setContentDescription(contentDescription);
    }

    /**
     * @see {@link AccessibilityNodeInfo#recycle()}.
     */
    public static void recycle(Object info) {
        ((AccessibilityNodeInfo) info).recycle();
    }
}

package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Helper for accessing {@link AccessibilityNodeInfo} APIs introduced in
 * API version 16, i.e. JELLY_BEAN.
 */
class AccessibilityNodeInfoJellyBean {

    /**
     * @see {@link AccessibilityNodeInfo#isVisibleToUser()}.
     */
    public static boolean isVisibleToUser(Object info) {
        // Reached only through JellyBeanImpl, which is chosen when SDK_INT is at least 16.
        return ((AccessibilityNodeInfo) info).isVisibleToUser();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setVisibleToUser(boolean)}.
     */
    public static void setVisibleToUser(Object info, boolean visibleToUser) {
        ((AccessibilityNodeInfo) info).setVisibleToUser(visibleToUser);
    }

    /**
     * @see {@link AccessibilityNodeInfo#isAccessibilityFocused()}.
     */
    public static boolean isAccessibilityFocused(Object info) {
        // Accessibility focus is kept apart from the input focus read by isFocused.
        return ((AccessibilityNodeInfo) info).isAccessibilityFocused();
    }

    /**
     * @see {@link AccessibilityNodeInfo#setAccessibilityFocused(boolean)}.
     */
    public static void setAccessibilityFocused(Object info, boolean focused) {
        ((AccessibilityNodeInfo) info).setAccessibilityFocused(focused);
    }
}

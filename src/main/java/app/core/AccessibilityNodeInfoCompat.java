package app.core;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * Helper for accessing {@link AccessibilityNodeInfo}.
 */
public class AccessibilityNodeInfoCompat {

    /**
     * Interface used for invoking the proper methods on the current platform.
     */
    interface Impl {
        /**
         * Node infos are typed as Object, so this class never names AccessibilityNodeInfo. Only
         * the Ics and JellyBean helpers do, and they are reached only through implementations
         * chosen for a high enough SDK_INT.
         */
        Object obtain(Object info);
        void setSource(Object info, View source);
        void addChild(Object info, View child);
        int getActions(Object info);
        void addAction(Object info, int action);
        void setParent(Object info, View parent);
        void getBoundsInParent(Object info, Rect outBounds);
        void setBoundsInParent(Object info, Rect bounds);
        void getBoundsInScreen(Object info, Rect outBounds);
        void setBoundsInScreen(Object info, Rect bounds);
        boolean isFocusable(Object info);
        void setFocusable(Object info, boolean value);
        boolean isFocused(Object info);
        void setFocused(Object info, boolean value);
        boolean isVisibleToUser(Object info);
        void setVisibleToUser(Object info, boolean value);
        boolean isAccessibilityFocused(Object info);
        void setAccessibilityFocused(Object info, boolean value);
        boolean isSelected(Object info);
        void setSelected(Object info, boolean value);
        boolean isClickable(Object info);
        void setClickable(Object info, boolean value);
        boolean isLongClickable(Object info);
        void setLongClickable(Object info, boolean value);
        boolean isEnabled(Object info);
        void setEnabled(Object info, boolean value);
        CharSequence getPackageName(Object info);
        void setPackageName(Object info, CharSequence packageName);
        CharSequence getClassName(Object info);
        void setClassName(Object info, CharSequence className);
        CharSequence getContentDescription(Object info);
        void setContentDescription(Object info, CharSequence contentDescription);
        void recycle(Object info);
    }

    /**
     * Default implementation.
     */
    static class BaseImpl implements Impl {
        /**
         * No-op fallback: getters return false, 0 or null, and setters drop their values. obtain
         * returns null, so the static obtain then yields null.
         */
        @Override
        public Object obtain(Object info) {
            return null;
        }
        @Override
        public void setSource(Object info, View source) {
        }
        @Override
        public void addChild(Object info, View child) {
        }
        @Override
        public int getActions(Object info) {
            return 0;
        }
        @Override
        public void addAction(Object info, int action) {
        }
        @Override
        public void setParent(Object info, View parent) {
        }
        @Override
        public void getBoundsInParent(Object info, Rect outBounds) {
        }
        @Override
        public void setBoundsInParent(Object info, Rect bounds) {
        }
        @Override
        public void getBoundsInScreen(Object info, Rect outBounds) {
        }
        @Override
        public void setBoundsInScreen(Object info, Rect bounds) {
        }
        @Override
        public boolean isFocusable(Object info) {
            return false;
        }
        @Override
        public void setFocusable(Object info, boolean focusable) {
        }
        @Override
        public boolean isFocused(Object info) {
            return false;
        }
        @Override
        public void setFocused(Object info, boolean focused) {
        }
        @Override
        public boolean isVisibleToUser(Object info) {
            return false;
        }
        @Override
        public void setVisibleToUser(Object info, boolean visibleToUser) {
        }
        @Override
        public boolean isAccessibilityFocused(Object info) {
            return false;
        }
        @Override
        public void setAccessibilityFocused(Object info, boolean focused) {
        }
        @Override
        public boolean isSelected(Object info) {
            return false;
        }
        @Override
        public void setSelected(Object info, boolean selected) {
        }
        @Override
        public boolean isClickable(Object info) {
            return false;
        }
        @Override
        public void setClickable(Object info, boolean clickable) {
        }
        @Override
        public boolean isLongClickable(Object info) {
            return false;
        }
        @Override
        public void setLongClickable(Object info, boolean longClickable) {
        }
        @Override
        public boolean isEnabled(Object info) {
            return false;
        }
        @Override
        public void setEnabled(Object info, boolean enabled) {
        }
        @Override
        public CharSequence getPackageName(Object info) {
            return null;
        }
        @Override
        public void setPackageName(Object info, CharSequence packageName) {
        }
        @Override
        public CharSequence getClassName(Object info) {
            return null;
        }
        @Override
        public void setClassName(Object info, CharSequence className) {
        }
        @Override
        public CharSequence getContentDescription(Object info) {
            return null;
        }
        @Override
        public void setContentDescription(Object info, CharSequence contentDescription) {
        }
        @Override
        public void recycle(Object info) {
        }
    }

    /**
     * Interface implementation for API version 14 and above.
     */
    static class IcsImpl extends BaseImpl {
        /**
         * Forwards every call to the API 14 helper. Visibility and accessibility focus stay the
         * BaseImpl no-ops, so on API 14 and 15 they always read false.
         */
        @Override
        public Object obtain(Object info) {
            return AccessibilityNodeInfoIcs.obtain(info);
        }
        @Override
        public void setSource(Object info, View source) {
            AccessibilityNodeInfoIcs.setSource(info, source);
        }
        @Override
        public void addChild(Object info, View child) {
            AccessibilityNodeInfoIcs.addChild(info, child);
        }
        @Override
        public int getActions(Object info) {
            return AccessibilityNodeInfoIcs.getActions(info);
        }
        @Override
        public void addAction(Object info, int action) {
            AccessibilityNodeInfoIcs.addAction(info, action);
        }
        @Override
        public void setParent(Object info, View parent) {
            AccessibilityNodeInfoIcs.setParent(info, parent);
        }
        @Override
        public void getBoundsInParent(Object info, Rect outBounds) {
            AccessibilityNodeInfoIcs.getBoundsInParent(info, outBounds);
        }
        @Override
        public void setBoundsInParent(Object info, Rect bounds) {
            AccessibilityNodeInfoIcs.setBoundsInParent(info, bounds);
        }
        @Override
        public void getBoundsInScreen(Object info, Rect outBounds) {
            AccessibilityNodeInfoIcs.getBoundsInScreen(info, outBounds);
        }
        @Override
        public void setBoundsInScreen(Object info, Rect bounds) {
            AccessibilityNodeInfoIcs.setBoundsInScreen(info, bounds);
        }
        @Override
        public boolean isFocusable(Object info) {
            return AccessibilityNodeInfoIcs.isFocusable(info);
        }
        @Override
        public void setFocusable(Object info, boolean focusable) {
            AccessibilityNodeInfoIcs.setFocusable(info, focusable);
        }
        @Override
        public boolean isFocused(Object info) {
            return AccessibilityNodeInfoIcs.isFocused(info);
        }
        @Override
        public void setFocused(Object info, boolean focused) {
            AccessibilityNodeInfoIcs.setFocused(info, focused);
        }
        @Override
        public boolean isSelected(Object info) {
            return AccessibilityNodeInfoIcs.isSelected(info);
        }
        @Override
        public void setSelected(Object info, boolean selected) {
            AccessibilityNodeInfoIcs.setSelected(info, selected);
        }
        @Override
        public boolean isClickable(Object info) {
            return AccessibilityNodeInfoIcs.isClickable(info);
        }
        @Override
        public void setClickable(Object info, boolean clickable) {
            AccessibilityNodeInfoIcs.setClickable(info, clickable);
        }
        @Override
        public boolean isLongClickable(Object info) {
            return AccessibilityNodeInfoIcs.isLongClickable(info);
        }
        @Override
        public void setLongClickable(Object info, boolean longClickable) {
            AccessibilityNodeInfoIcs.setLongClickable(info, longClickable);
        }
        @Override
        public boolean isEnabled(Object info) {
            return AccessibilityNodeInfoIcs.isEnabled(info);
        }
        @Override
        public void setEnabled(Object info, boolean enabled) {
            AccessibilityNodeInfoIcs.setEnabled(info, enabled);
        }
        @Override
        public CharSequence getPackageName(Object info) {
            return AccessibilityNodeInfoIcs.getPackageName(info);
        }
        @Override
        public void setPackageName(Object info, CharSequence packageName) {
            AccessibilityNodeInfoIcs.setPackageName(info, packageName);
        }
        @Override
        public CharSequence getClassName(Object info) {
            return AccessibilityNodeInfoIcs.getClassName(info);
        }
        @Override
        public void setClassName(Object info, CharSequence className) {
            AccessibilityNodeInfoIcs.setClassName(info, className);
        }
        @Override
        public CharSequence getContentDescription(Object info) {
            return AccessibilityNodeInfoIcs.getContentDescription(info);
        }
        @Override
        public void setContentDescription(Object info, CharSequence contentDescription) {
            AccessibilityNodeInfoIcs.setContentDescription(info, contentDescription);
        }
        @Override
        public void recycle(Object info) {
            AccessibilityNodeInfoIcs.recycle(info);
        }
    }

    /**
     * Interface implementation for API version 16 and above.
     */
    static class JellyBeanImpl extends IcsImpl {
        /**
         * Adds only the four calls that need API 16. Everything else is inherited from IcsImpl.
         */
        @Override
        public boolean isVisibleToUser(Object info) {
            return AccessibilityNodeInfoJellyBean.isVisibleToUser(info);
        }
        @Override
        public void setVisibleToUser(Object info, boolean visibleToUser) {
            AccessibilityNodeInfoJellyBean.setVisibleToUser(info, visibleToUser);
        }
        @Override
        public boolean isAccessibilityFocused(Object info) {
            return AccessibilityNodeInfoJellyBean.isAccessibilityFocused(info);
        }
        @Override
        public void setAccessibilityFocused(Object info, boolean focused) {
            AccessibilityNodeInfoJellyBean.setAccessibilityFocused(info, focused);
        }
    }

    // Static initialization: use the most recent, available implementation.
    static {
        // The newest level must be checked first. Since JELLY_BEAN is above ICE_CREAM_SANDWICH,
        // swapping the branches would give API 16+ the IcsImpl and lose visibility and
        // accessibility focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new JellyBeanImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new IcsImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /**
     * This is declared after the static block that assigns it. Adding an initializer here, even "=
     * null", would run after that block and overwrite the chosen implementation.
     */
    private static Impl IMPL;
    private final Object mInfo;

    /**
     * Null in gives null out, so callers never get a wrapper around null.
     */
    static AccessibilityNodeInfoCompat wrap(Object info) {
        if(info != null) {
            return new AccessibilityNodeInfoCompat(info);
        }
        return null;
    }

    /**
     * Creates a new instance wrapping an {@link AccessibilityNodeInfo}.
     *
     * @param info The info.
     */
    public AccessibilityNodeInfoCompat(Object info) {
        // There is no null check here; use wrap when the info may be null.
        mInfo = info;
    }

    /**
     * Returns the wrapped {@link AccessibilityNodeInfo}.
     *
     * @return The info.
     */
    public Object getInfo() {
        return mInfo;
    }

    /**
     * Return a copy of another accessibility node info such that
     * changes to this instance will not affect the other.
     *
     * <p>
     *   <strong>Note:</strong> After the instance is no longer in use
     *   <code>recycle()</code> must be called.
     * </p>
     *
     * @param info The info.
     * @return The compat wrapper for a copy of the wrapped {@link AccessibilityNodeInfo}.
     */
    public static AccessibilityNodeInfoCompat obtain(AccessibilityNodeInfoCompat info) {
        // The argument must be non-null because its field is read directly. Below API 14 the
        // result is null. Otherwise the copy must be recycled by the caller.
        return wrap(IMPL.obtain(info.mInfo));
    }

    /**
     * Sets the source view.
     *
     * @param source The source view.
     */
    public void setSource(View source) {
        IMPL.setSource(mInfo, source);
    }

    /**
     * Adds a child view.
     *
     * @param child The child.
     */
    public void addChild(View child) {
        IMPL.addChild(mInfo, child);
    }

    /**
     * Gets the actions that can be performed on the wrapped {@link AccessibilityNodeInfo}.
     *
     * @return The bit mask with actions.
     */
    public int getActions () {
        // This is a bit mask of platform action flags, and it is always 0 below API 14.
        return IMPL.getActions(mInfo);
    }

    /**
     * Adds an action that can be performed the he wrapped {@link AccessibilityNodeInfo}.
     *
     * @param action The action to add.
     */
    public void addAction(int action) {
        // Adds one action flag to the mask; below API 14 it has no effect.
        IMPL.addAction(mInfo, action);
    }

    /**
     * Sets the parent view.
     *
     * @param parent The parent.
     */
    public void setParent(View parent) {
        IMPL.setParent(mInfo, parent);
    }

    /**
     * Gets the node bounds in this node's coordinate system.
     *
     * @param outBounds The output node bounds.
     */
    public void getBoundsInParent(Rect outBounds) {
        IMPL.getBoundsInParent(mInfo, outBounds);
    }

    /**
     * Sets the bounds of this node in the this node's coordinate system.
     *
     * @param bounds The node bounds.
     */
    public void setBoundsInParent(Rect bounds) {
        IMPL.setBoundsInParent(mInfo, bounds);
    }

    /**
     * Gets the node bounds in screen coordinates.
     *
     * @param outBounds The output node bounds.
     */
    public void getBoundsInScreen(Rect outBounds) {
        // Below API 14 outBounds is left untouched.
        IMPL.getBoundsInScreen(mInfo, outBounds);
    }

    /**
     * Sets the bounds of this node in screen coordinates.
     *
     * @param bounds The node bounds.
     */
    public void setBoundsInScreen(Rect bounds) {
        IMPL.setBoundsInScreen(mInfo, bounds);
    }

    /**
     * Check whether the view is focusable.
     *
     * @return True if focusable, false otherwise.
     */
    public boolean isFocusable() {
        return IMPL.isFocusable(mInfo);
    }

    /**
     * Sets whether the view is focusable.
     *
     * @param focusable True if focusable, false otherwise.
     */
    public void setFocusable(boolean focusable) {
        IMPL.setFocusable(mInfo, focusable);
    }

    /**
     * Check whether the view is focused.
     *
     * @return True if focused, false otherwise.
     */
    public boolean isFocused() {
        return IMPL.isFocused(mInfo);
    }

    /**
     * Sets whether the view is focused.
     *
     * @param focused True if focused, false otherwise.
     */
    public void setFocused(boolean focused) {
        IMPL.setFocused(mInfo, focused);
    }

    /**
     * Check whether the view is visible to the user.
     *
     * @return True if visible to the him, false otherwise.
     */
    public boolean isVisibleToUser() {
        // Always false below API 16, where the underlying call does not exist.
        return IMPL.isVisibleToUser(mInfo);
    }

    /**
     * Sets whether the view is visible to the user.
     *
     * @param visibleToUser True if visiblet to the user, false otherwise.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        IMPL.setVisibleToUser(mInfo, visibleToUser);
    }

    /**
     * Check whether the view is accessibility focused.
     *
     * @return True if accessibility focused, false otherwise.
     */
    public boolean isAccessibilityFocused() {
        return IMPL.isAccessibilityFocused(mInfo);
    }

    /**
     * Sets whether the view is accessibility focused.
     *
     * @param focused True if focused, false otherwise.
     */
    public void setAccessibilityFocused(boolean focused) {
        // Ignored below API 16.
        IMPL.setAccessibilityFocused(mInfo, focused);
    }

    /**
     * Check whether the view is selected.
     *
     * @return True if selected, false otherwise.
     */
    public boolean isSelected() {
        return IMPL.isSelected(mInfo);
    }

    /**
     * Sets whether the view is selected.
     *
     * @param selected True if selected, false otherwise.
     */
    public void setSelected(boolean selected) {
        IMPL.setSelected(mInfo, selected);
    }

    /**
     * Check whether the view is clickable.
     *
     * @return True if clickable, false otherwise.
     */
    public boolean isClickable() {
        return IMPL.isClickable(mInfo);
    }

    /**
     * Sets whether the view is clickable.
     *
     * @param clickable True if clickable, false otherwise.
     */
    public void setClickable(boolean clickable) {
        IMPL.setClickable(mInfo, clickable);
    }

    /**
     * Check whether the view is long clickable.
     *
     * @return True if long clickable, false otherwise.
     */
    public boolean isLongClickable() {
        return IMPL.isLongClickable(mInfo);
    }

    /**
     * Sets whether the view is long clickable.
     *
     * @param longClickable True if long clickable, false otherwise.
     */
    public void setLongClickable(boolean longClickable) {
        IMPL.setLongClickable(mInfo, longClickable);
    }

    /**
     * Check whether the view is enabled.
     *
     * @return True if enabled, false otherwise.
     */
    public boolean isEnabled() {
        return IMPL.isEnabled(mInfo);
    }

    /**
     * Sets whether the view is enabled.
     *
     * @param enabled True if enabled, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        IMPL.setEnabled(mInfo, enabled);
    }

    /**
     * Gets the package this node comes from.
     *
     * @return The name of the package.
     */
    public CharSequence getPackageName() {
        return IMPL.getPackageName(mInfo);
    }

    /**
     * Sets the package this node comes from.
     *
     * @param packageName The name of the package.
     */
    public void setPackageName(CharSequence packageName) {
        IMPL.setPackageName(mInfo, packageName);
    }

    /**
     * Gets the class this node comes from.
     *
     * @return The name of the class.
     */
    public CharSequence getClassName() {
        return IMPL.getClassName(mInfo);
    }

    /**
     * Sets the class this node comes from.
     *
     * @param className The name of the class.
     */
    public void setClassName(CharSequence className) {
        IMPL.setClassName(mInfo, className);
    }

    /**
     * Gets the content description of this node.
     *
     * @return The content description.
     */
    public CharSequence getContentDescription() {
        return IMPL.getContentDescription(mInfo);
    }

    /**
     * Sets the content description of this node.
     *
     * @param contentDescription The content description.
     */
    public void setContentDescription(CharSequence contentDescription) {
        IMPL.setContentDescription(mInfo, contentDescription);
    }

    /**
     * Return an instance back to be reused.
     * <p>
     * <strong>Note:</strong> You must not touch the object after calling this function.
     * </p>
     */
    public void recycle() {
        // Hands the wrapped node back to the platform pool on API 14+. The wrapper keeps its
        // reference, so nothing may use it afterward.
        IMPL.recycle(mInfo);
    }

    @Override
    public int hashCode() {
        // The hash comes from the wrapped node, so two wrappers of one node hash alike. A null
        // node gives 0.
        return (mInfo == null) ? 0 : mInfo.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match: a subclass instance never equals a plain wrapper, even around the
        // same node.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccessibilityNodeInfoCompat other = (AccessibilityNodeInfoCompat) obj;
        // Two wrappers around null are equal, matching the 0 hash for null.
        if (mInfo == null) {
            if (other.mInfo != null) {
                return false;
            }
        } else if (!mInfo.equals(other.mInfo)) {
            return false;
        }
        return true;
    }
}

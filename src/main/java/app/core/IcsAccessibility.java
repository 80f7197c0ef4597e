/*
 * Keeps the API 14 View.AccessibilityDelegate out of AccessibilityHelper's signatures. Delegates
 * are created and passed around as Object, and each static method casts one back to the platform
 * type and calls it. A caller gets either a plain platform delegate or a BridgeDelegate that
 * routes every platform callback to its IcsBridge implementation.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The platform's accessibility delegate (API 14), typed as Object for AccessibilityHelper: the
 * default delegate, one that hands each call to a bridge, and the delegate's calls.
 */
class IcsAccessibility {

    /**
     * Mirrors the delegate's callbacks with node info typed as Object, so an implementer need not
     * name AccessibilityNodeInfo.
     */
    interface IcsBridge {
        boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeAccessibilityNodeInfo(View host, Object info);

        void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);

        void sendAccessibilityEvent(View host, int eventType);

        void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);
    }

    /**
     * Returns a plain platform delegate, whose methods perform the view's default accessibility
     * handling.
     */
    public static Object createAccessibilityDelegate() {
        return new View.AccessibilityDelegate();
    }

    /**
     * The bridge receives every delegate call made on the returned object.
     */
    public static Object createAccessibilityDelegate(IcsBridge bridge) {
        return new BridgeDelegate(bridge);
    }

    /**
     * A platform delegate that hands each call to the bridge.
     */
    static class BridgeDelegate extends View.AccessibilityDelegate {
        private final IcsBridge bridge;

        BridgeDelegate(IcsBridge bridge) {
            this.bridge = bridge;
        }

        /**
         * None of these overrides calls super, so the view's default handling runs only if the
         * bridge invokes it; any return value is the bridge's answer.
         */
        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            return bridge.dispatchPopulateAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            bridge.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            // The node info reaches the bridge as Object; the bridge casts it if it needs the
            // platform type.
            bridge.onInitializeAccessibilityNodeInfo(host, info);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            bridge.onPopulateAccessibilityEvent(host, event);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            // The result decides whether the child's event is sent on up the hierarchy.
            return bridge.onRequestSendAccessibilityEvent(host, child, event);
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            bridge.sendAccessibilityEvent(host, eventType);
        }

        @Override
        public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
            bridge.sendAccessibilityEventUnchecked(host, event);
        }
    }

    /**
     * These forwarders throw ClassCastException unless delegate is a View.AccessibilityDelegate,
     * which both create methods return.
     */
    public static boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
    }

    public static void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
    }

    /**
     * info must be an AccessibilityNodeInfo, the type the bridge receives from BridgeDelegate.
     */
    public static void onInitializeAccessibilityNodeInfo(Object delegate, View host, Object info) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info);
    }

    public static void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
    }

    public static boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child,
            AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(host, child, event);
    }

    /**
     * When the delegate is a BridgeDelegate, these calls loop back into its bridge.
     */
    public static void sendAccessibilityEvent(Object delegate, View host, int eventType) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
    }

    public static void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
    }
}

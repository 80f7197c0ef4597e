/*
 * Extends the API 14 bridging with two API 16 delegate callbacks, node providers and accessibility
 * actions. It keeps the platform types behind Object as IcsAccessibility does.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * The platform's accessibility delegate from API 16, with node providers and actions, typed as
 * Object for AccessibilityHelper.
 */
class JellyBeanAccessibility {

    /**
     * Adds the API 16 callbacks; an implementation also serves every IcsBridge callback.
     */
    interface JellyBeanBridge extends IcsAccessibility.IcsBridge {
        Object getAccessibilityNodeProvider(View host);

        boolean performAccessibilityAction(View host, int action, Bundle arguments);
    }

    public static Object createAccessibilityDelegate(final JellyBeanBridge bridge) {
        // Subclasses BridgeDelegate, so the older callbacks still reach the bridge. The provider
        // the bridge returns must be an AccessibilityNodeProvider or null, or the cast throws.
        return new IcsAccessibility.BridgeDelegate(bridge) {
            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
                return (AccessibilityNodeProvider) bridge.getAccessibilityNodeProvider(host);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
                return bridge.performAccessibilityAction(host, action, arguments);
            }
        };
    }

    /**
     * delegate must be a View.AccessibilityDelegate.
     */
    public static Object getAccessibilityNodeProvider(Object delegate, View host) {
        return ((View.AccessibilityDelegate) delegate).getAccessibilityNodeProvider(host);
    }

    public static boolean performAccessibilityAction(Object delegate, View host, int action, Bundle arguments) {
        return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(host, action, arguments);
    }
}

package app.core;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Wraps a NodeSource in a platform AccessibilityNodeProvider, exposing it as Object so callers
 * need not reference the provider type.
 */
class AccessibilityProviderFactory {
    /**
     * A source which provides all of the necessary data and functions for
     * servicing the calls to an {@link android.view.accessibility.AccessibilityNodeProvider}.
     */
    interface NodeSource {
        /**
         * Must return an AccessibilityNodeInfo or null; any other type throws ClassCastException
         * in the provider.
         */
        Object createNodeInfo(int id);
        /**
         * Every element must be an AccessibilityNodeInfo; the list cast is unchecked, so a wrong
         * element fails later at the reader, not here.
         */
        List<Object> findNodesByText(String text, int parentId);
        boolean performAction(int id, int arg1, Bundle arguments);
    }

    /**
     * Create a provider that delegates to the given source.
     *
     * @param source Data source for the provider.
     * @return The provider.
     */
    public static Object createProvider(final NodeSource source) {
        return new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                return (AccessibilityNodeInfo) source.createNodeInfo(virtualViewId);
            }

            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                // The raw List step is needed because List<Object> cannot be cast directly to
                // List<AccessibilityNodeInfo>.
                return (List<AccessibilityNodeInfo>) (List) source.findNodesByText(text, virtualViewId);
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                return source.performAction(virtualViewId, action, arguments);
            }
        };
    }
}

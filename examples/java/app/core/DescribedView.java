package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Example of the accessibility helpers: an AccessibilityHelper installed on a view through its
 * bridge, that gives the view a description and a node provider serving one virtual node, the
 * view's label.
 */
public final class DescribedView {
    /**
     * Virtual view id of the label node. The provider answers only this id and HOST_VIEW_ID; any
     * other id gets null.
     */
    public static final int LABEL = 1;

    public static void describe(final View view, final String description, final String label) {
        final AccessibilityNodeProviderCompat provider = new AccessibilityNodeProviderCompat() {
            @Override
            public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
                if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
                    // the view itself, described through its delegate, with the label inside it
                    AccessibilityNodeInfo host = AccessibilityNodeInfo.obtain(view);
                    view.onInitializeAccessibilityNodeInfo(host);
                    // Declares the label as a virtual child of the host, so accessibility services
                    // then ask this provider for the LABEL node.
                    host.addChild(view, LABEL);
                    return new AccessibilityNodeInfoCompat(host);
                }
                if (virtualViewId != LABEL) {
                    return null;
                }
                AccessibilityNodeInfoCompat node = new AccessibilityNodeInfoCompat(AccessibilityNodeInfo.obtain(view, LABEL));
                node.setContentDescription(label);
                return node;
            }
        };
        AccessibilityHelper helper = new AccessibilityHelper() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(description);
            }

            @Override
            public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
                return provider;
            }
        };
        // The bridge is the platform delegate typed as Object, hence the cast. The helper's
        // overrides take effect only once it is installed here.
        view.setAccessibilityDelegate((View.AccessibilityDelegate) helper.getBridge());
    }
}

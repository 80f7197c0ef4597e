package app.core;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for accessing {@link AccessibilityNodeProvider}.
 */
public class AccessibilityNodeProviderCompat {
    /**
     * Interface used for invoking the proper methods on the current platform.
     */
    interface ProviderImpl {

        /**
         * @see {@link AccessibilityNodeProvider}
         */
        Object createProvider(AccessibilityNodeProviderCompat provider);
    }

    /**
     * Default implementation.
     */
    static class BaseImpl implements ProviderImpl {

        /**
         * @see {@link AccessibilityNodeProvider}
         */
        @Override
        public Object createProvider(AccessibilityNodeProviderCompat provider) {
            // Below API 16 there is no platform provider, so mProvider stays null.
            return null;
        }
    }

    /**
     * Interface implementation for JellyBean and above.
     */
    static class Api16Impl extends BaseImpl {

        /**
         * @see {@link AccessibilityNodeProvider}
         */
        @Override
        public Object createProvider(final AccessibilityNodeProviderCompat provider) {
            // The anonymous source keeps the compat object and sends each platform callback to its
            // overridable methods, unwrapping results into platform objects.
            return AccessibilityProviderFactory.createProvider(new AccessibilityProviderFactory.NodeSource() {

                @Override
                public Object createNodeInfo(int virtualViewId) {
                    AccessibilityNodeInfoCompat compat = provider.createAccessibilityNodeInfo(
                            virtualViewId);
                    // A null compat means no node for this id, and null is passed through to the
                    // platform.
                    if (compat == null) {
                        return null;
                    }
                    return compat.getInfo();
                }

                @Override
                public List<Object> findNodesByText(String text, int virtualViewId) {
                    List<AccessibilityNodeInfoCompat> compatInfos =
                            provider.findAccessibilityNodeInfosByText(text, virtualViewId);
                    // No list means no search, and null is passed through to the platform, as its
                    // own default answers.
                    if (compatInfos == null) {
                        return null;
                    }
                    List<Object> result = new ArrayList<Object>();
                    // Each compat node is unwrapped in order; an empty list gives an empty result.
                    int size = compatInfos.size();
                    for (int i = 0; i < size; i++) {
                        result.add(compatInfos.get(i).getInfo());
                    }
                    return result;
                }

                @Override
                public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                    return provider.performAction(virtualViewId, action, arguments);
                }
            });
        }
    }

    // Static initialization: use the most recent, available implementation.
    static {
        // The API 16 check decides whether a real platform provider is built at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new Api16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /**
     * Declared after the static block; an initializer here would overwrite the implementation
     * chosen there.
     */
    private static ProviderImpl IMPL;

    private final Object mProvider;

    /**
     * Creates a new instance wrapping an {@link AccessibilityNodeProvider}.
     */
    public AccessibilityNodeProviderCompat() {
        // Builds a platform provider bound to this object, or null below API 16.
        mProvider = IMPL.createProvider(this);
    }

    /**
     * Creates a new instance wrapping an {@link AccessibilityNodeProvider}.
     *
     * @param provider The provider.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        // Wraps an existing provider without creating one.
        mProvider = provider;
    }

    /**
     * Returns the wrapped {@link AccessibilityNodeProvider}.
     *
     * @return The provider.
     */
    public Object getProvider() {
        return mProvider;
    }

    /**
     * @see {@link AccessibilityNodeProvider#createAccessibilityNodeInfo(int)}
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        // The default reports no node. Subclasses override this to supply virtual views.
        return null;
    }

    /**
     * @see {@link AccessibilityNodeProvider#performAction(int, int, android.os.Bundle)}
     */
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The default reports that the action was not handled.
        return false;
    }

    /**
     * @see {@link AccessibilityNodeProvider#findAccessibilityNodeInfosByText(String, int)}
     */
    public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text,
            int virtualViewId) {
        return null;
    }
}

/*
 * Selects one implementation per process by API level and routes every accessibility callback
 * through it, so that on newer platforms the platform's default delegate does the work and on
 * older ones the calls do nothing. Each public method passes the shared defaultDelegate and its
 * own arguments to the static impl, so a subclass that overrides a method and calls super still
 * gets the platform default behaviour. Each instance also builds a bridge whose callbacks call
 * back into that instance's public methods, so subclass overrides take effect wherever the bridge
 * is used.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityHelper
{
  /**
   * Assigned once in the static block and shared by every instance; the instance field initializer
   * below depends on it already being set.
   */
  private static AccessibilityImpl impl;
  /**
   * Created by impl after impl is chosen: null under BaseImpl, and under the later implementations
   * a platform delegate built without a bridge, which supplies default behaviour.
   */
  private static final Object defaultDelegate;
  /**
   * Built per instance during construction, after class initialization has run the static block;
   * null under BaseImpl, otherwise a platform delegate whose callbacks reach this instance.
   */
  final Object bridge = impl.createBridge(this);

  /**
   * Yields the platform default result on API 14 and above, and false under BaseImpl.
   */
  public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event)
  {
    return impl.dispatchPopulateAccessibilityEvent(defaultDelegate, view, event);
  }

  /**
   * Null below API 16, because only JellyBeanImpl overrides this; on 16 and above a platform
   * provider is wrapped, or null is returned if the platform gives none.
   */
  public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View view)
  {
    return impl.getAccessibilityNodeProvider(defaultDelegate, view);
  }

  /**
   * Returns the per-instance object from createBridge, so callers get null when BaseImpl was
   * selected.
   */
  Object getBridge()
  {
    return this.bridge;
  }

  public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event)
  {
    impl.onInitializeAccessibilityEvent(defaultDelegate, view, event);
  }

  public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info)
  {
    impl.onInitializeAccessibilityNodeInfo(defaultDelegate, view, info);
  }

  public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event)
  {
    impl.onPopulateAccessibilityEvent(defaultDelegate, view, event);
  }

  /**
   * Under BaseImpl this returns true, so the send is allowed to go ahead when there is no platform
   * delegate.
   */
  public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event)
  {
    return impl.onRequestSendAccessibilityEvent(defaultDelegate, host, child, event);
  }

  /**
   * Only JellyBeanImpl forwards this to the platform; the other implementations return false,
   * meaning the action was not handled.
   */
  public boolean performAccessibilityAction(View view, int action, Bundle arguments)
  {
    return impl.performAccessibilityAction(defaultDelegate, view, action, arguments);
  }

  public void sendAccessibilityEvent(View view, int eventType)
  {
    impl.sendAccessibilityEvent(defaultDelegate, view, eventType);
  }

  public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event)
  {
    impl.sendAccessibilityEventUnchecked(defaultDelegate, view, event);
  }

  /**
   * The checks run from the highest level down, so the newest matching implementation wins: SDK 16
   * or later gets JellyBeanImpl, 15 gets IceCreamSandwichImpl, and 10 gets BaseImpl. The default
   * delegate is created after impl because impl builds it.
   */
  static
  {
    if (Build.VERSION.SDK_INT >= 16)
      impl = new JellyBeanImpl();
    else if (Build.VERSION.SDK_INT >= 14)
      impl = new IceCreamSandwichImpl();
    else
      impl = new BaseImpl();
    defaultDelegate = impl.createDefaultDelegate();
  }

  /**
   * No-op implementation: it creates no objects, returns null or false from queries, and leaves
   * events untouched.
   */
  static class BaseImpl
    implements AccessibilityHelper.AccessibilityImpl
  {
    public Object createBridge(AccessibilityHelper helper)
    {
      return null;
    }

    public Object createDefaultDelegate()
    {
      return null;
    }

    public boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event)
    {
      return false;
    }

    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View view)
    {
      return null;
    }

    public boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments)
    {
      return false;
    }

    public void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event)
    {
    }

    public void onInitializeAccessibilityNodeInfo(Object delegate, View view, AccessibilityNodeInfoCompat info)
    {
    }

    public void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event)
    {
    }

    /**
     * Returning true lets the event continue up the hierarchy, which matches having no delegate to
     * veto it.
     */
    public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event)
    {
      return true;
    }

    public void sendAccessibilityEvent(Object delegate, View view, int eventType)
    {
    }

    public void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event)
    {
    }
  }

  /**
   * Every method receives the delegate as a plain Object, so the outer class has no field typed
   * with a platform class that exists only on some API levels.
   */
  static abstract interface AccessibilityImpl
  {
    public abstract Object createBridge(AccessibilityHelper helper);

    public abstract Object createDefaultDelegate();

    public abstract boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event);

    public abstract AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View view);

    public abstract boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments);

    public abstract void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event);

    public abstract void onInitializeAccessibilityNodeInfo(Object delegate, View view, AccessibilityNodeInfoCompat info);

    public abstract void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event);

    public abstract boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event);

    public abstract void sendAccessibilityEvent(Object delegate, View view, int eventType);

    public abstract void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event);
  }

  /**
   * Forwards each callback to the IcsAccessibility static helpers. It does not override the node
   * provider or accessibility-action methods, so those keep BaseImpl's null and false results.
   */
  static class IceCreamSandwichImpl extends AccessibilityHelper.BaseImpl
  {
    public Object createBridge(final AccessibilityHelper helper)
    {
      // Each bridge callback calls the public method of the same name on helper. Node info arrives
      // as an untyped Object and is wrapped in AccessibilityNodeInfoCompat before helper sees it.
      IcsAccessibility.IcsBridge bridge = new IcsAccessibility.IcsBridge()
      {
        public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event)
        {
          return helper.dispatchPopulateAccessibilityEvent(view, event);
        }

        public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event)
        {
          helper.onInitializeAccessibilityEvent(view, event);
        }

        public void onInitializeAccessibilityNodeInfo(View view, Object info)
        {
          helper.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoCompat(info));
        }

        public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event)
        {
          helper.onPopulateAccessibilityEvent(view, event);
        }

        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event)
        {
          return helper.onRequestSendAccessibilityEvent(host, child, event);
        }

        public void sendAccessibilityEvent(View view, int eventType)
        {
          helper.sendAccessibilityEvent(view, eventType);
        }

        public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event)
        {
          helper.sendAccessibilityEventUnchecked(view, event);
        }
      };
      // The delegate returned here carries the bridge, unlike the default delegate built without
      // one.
      return IcsAccessibility.createAccessibilityDelegate(bridge);
    }

    public Object createDefaultDelegate()
    {
      return IcsAccessibility.createAccessibilityDelegate();
    }

    public boolean dispatchPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event)
    {
      return IcsAccessibility.dispatchPopulateAccessibilityEvent(delegate, view, event);
    }

    public void onInitializeAccessibilityEvent(Object delegate, View view, AccessibilityEvent event)
    {
      IcsAccessibility.onInitializeAccessibilityEvent(delegate, view, event);
    }

    /**
     * The compat wrapper is unwrapped with getInfo, because the platform call expects the raw node
     * info object.
     */
    public void onInitializeAccessibilityNodeInfo(Object delegate, View view, AccessibilityNodeInfoCompat info)
    {
      IcsAccessibility.onInitializeAccessibilityNodeInfo(delegate, view, info.getInfo());
    }

    public void onPopulateAccessibilityEvent(Object delegate, View view, AccessibilityEvent event)
    {
      IcsAccessibility.onPopulateAccessibilityEvent(delegate, view, event);
    }

    public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event)
    {
      return IcsAccessibility.onRequestSendAccessibilityEvent(delegate, host, child, event);
    }

    public void sendAccessibilityEvent(Object delegate, View view, int eventType)
    {
      IcsAccessibility.sendAccessibilityEvent(delegate, view, eventType);
    }

    public void sendAccessibilityEventUnchecked(Object delegate, View view, AccessibilityEvent event)
    {
      IcsAccessibility.sendAccessibilityEventUnchecked(delegate, view, event);
    }
  }

  /**
   * Extends the ICS behaviour with node-provider lookup and accessibility actions, and uses a
   * bridge type that also routes these two calls back to helper.
   */
  static class JellyBeanImpl extends AccessibilityHelper.IceCreamSandwichImpl
  {
    public Object createBridge(final AccessibilityHelper helper)
    {
      JellyBeanAccessibility.JellyBeanBridge bridge = new JellyBeanAccessibility.JellyBeanBridge()
      {
        public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event)
        {
          return helper.dispatchPopulateAccessibilityEvent(view, event);
        }

        // Turns the helper's compat provider back into the raw platform object; a null provider
        // gives a null result instead of throwing.
        public Object getAccessibilityNodeProvider(View view)
        {
          AccessibilityNodeProviderCompat provider = helper.getAccessibilityNodeProvider(view);
          Object result = null;
          if (provider != null)
            result = provider.getProvider();
          return result;
        }

        public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event)
        {
          helper.onInitializeAccessibilityEvent(view, event);
        }

        public void onInitializeAccessibilityNodeInfo(View view, Object info)
        {
          helper.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoCompat(info));
        }

        public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event)
        {
          helper.onPopulateAccessibilityEvent(view, event);
        }

        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event)
        {
          return helper.onRequestSendAccessibilityEvent(host, child, event);
        }

        public boolean performAccessibilityAction(View view, int action, Bundle arguments)
        {
          return helper.performAccessibilityAction(view, action, arguments);
        }

        public void sendAccessibilityEvent(View view, int eventType)
        {
          helper.sendAccessibilityEvent(view, eventType);
        }

        public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event)
        {
          helper.sendAccessibilityEventUnchecked(view, event);
        }
      };
      return JellyBeanAccessibility.createAccessibilityDelegate(bridge);
    }

    /**
     * Wraps only a non-null platform provider, so a view with no provider yields null rather than
     * an empty wrapper.
     */
    public AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View view)
    {
      Object provider = JellyBeanAccessibility.getAccessibilityNodeProvider(delegate, view);
      if (provider != null)
        return new AccessibilityNodeProviderCompat(provider);
      return null;
    }

    public boolean performAccessibilityAction(Object delegate, View view, int action, Bundle arguments)
    {
      return JellyBeanAccessibility.performAccessibilityAction(delegate, view, action, arguments);
    }
  }
}

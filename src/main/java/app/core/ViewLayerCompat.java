/*
 * Chooses one layer-setting strategy per process from the SDK level in a static block, so later
 * calls go straight to it. At API 11 and above the view gets a hardware or software layer, and
 * below 11 the call does nothing.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewLayerCompat {
	static LayerTypeSetter impl;
	static{
		final int version = Build.VERSION.SDK_INT;
        if (version >= 14) {
        	impl = new Api14Impl();
        }else if (version >= 11) {
        	impl = new Api11Impl();
        } else {
        	impl = new BaseImpl();
        }
	}
	
	public static void setLayerType(ViewGroup view, boolean hardware){
		impl.setLayerType(view, hardware);
	}

	interface LayerTypeSetter{
		void setLayerType(ViewGroup view, boolean hardware);
	}
	
	static class BaseImpl implements LayerTypeSetter{
		@Override
		public void setLayerType(ViewGroup view, boolean hardware) {
			
		}
	}
	
	static class Api11Impl extends BaseImpl{
		@Override
		public void setLayerType(ViewGroup view, boolean hardware) {
			// false asks for a software layer, not for no layer.
			view.setLayerType(hardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Keeps the API 11 behaviour unchanged.
	 */
	static class Api14Impl extends Api11Impl{
	}
}

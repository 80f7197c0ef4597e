/*
 * Abstract base declaring fragment transaction, tag lookup and sizing hooks, plus a one-method
 * completion callback interface.
 */
package app.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class BaseController {

	public abstract FragmentTransaction beginTransaction();
	
	public abstract Fragment findFragmentByTag(String id);
	
	public abstract void setSize(int w, int h);
	
	public interface Callback {
		public void onComplete();
	}
}

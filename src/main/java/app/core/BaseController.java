package app.core;

public abstract class BaseController {

	public abstract DialogTransaction getModel();
	
	public abstract Component getComponent(String id);
	
	public abstract void setSize(int w, int h);
	
	/**
	 * Completion listener for work started through a controller.
	 */
	public interface Callback {
		public void onComplete();
	}
}

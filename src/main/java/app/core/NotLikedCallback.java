/*
 * Callback with one no-argument method, onAction, returning nothing.
 */
package app.core;

public interface NotLikedCallback 
{
	public void onAction();
}

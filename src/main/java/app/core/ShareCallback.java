package app.core;

/*
 *Callback for Facebook interaction
 */

public interface ShareCallback 
{
    /**
     * Called when sharing finishes; LikeFragment also calls it when its dialog is cancelled.
     */
    public void onShareResult(String result);
}

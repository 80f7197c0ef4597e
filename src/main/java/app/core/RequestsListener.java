package app.core;

/**
 * Callback interface for invitationLinks
 */

public interface RequestsListener 
{		
    /**
     * Set through DeviceUtils.inviteFriends before the invite activity starts.
     */
    public void onComplete();
}

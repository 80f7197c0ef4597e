/*
 * Launches a FacebookShare activity to post, read scores, invite friends or like a page, and
 * reports whether a stored Facebook token is still valid. Each launch method follows the same
 * order: it stops at once if GameConfig says the module is disabled, then stores the caller's
 * listener in a static FacebookShare field. Next it builds an Intent whose "action" extra names
 * the operation and whose other extras carry the arguments. Finally it starts the activity through
 * startShareActivity. Because each listener lives in one static slot per kind, a second call made
 * before the first finishes replaces the earlier listener.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaratix.gameframework.facebook.FacebookShare;

import java.util.Calendar;

/**
 * Facebook sharing helpers and login state.
 */
public final class DeviceUtils
{
	
	/*
	 * Facebook 
	 */
	
    /**
     * Share through facebook.
     * 
     * @param context
     * @param name Name 
     * @param pictureUrl 
     * @param link
     * @param caption
     * @param description
     * @param showNotifications
     * @param shareCallback
     */
    public static void postFeed(Context context, String name, String pictureUrl, String link, String caption, String description,
            		boolean showNotifications, ShareCallback shareCallback)
    {
     	// When the module is disabled, the method returns before it registers the callback or
     	// launches anything. In that case shareCallback is never invoked.
     	if (!GameConfig.isModuleEnabled(context))
            return;
     	
        System.out.println("Facebook.postFeed()");
        // The listener must be registered before the activity starts so that it is ready when a
        // result arrives.
        FacebookShare.setShareListener(shareCallback);

        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("picture", pictureUrl);
        params.putString("link", link);
        params.putString("caption", caption);
        params.putString("description", description);

        // putExtras copies every key from params onto the intent. The action and flag extras are
        // then added alongside them.
        Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
        intentFacebook.putExtras(params);
        intentFacebook.putExtra("action", FacebookShare.Action.POST_FEED);
        // The receiving side reads this key by its exact spelling, mixed case included.
        intentFacebook.putExtra("show_Notifications", showNotifications);
        startShareActivity(context, intentFacebook);
    }

    /**
     * Posts the user's score.
     * 
     * @param context
     * @param score
     * @param showNotifications
     * @param shareCallback
     */
    public static void postScore(Context context, int score, boolean showNotifications, ShareCallback shareCallback)
    {
    	if (!GameConfig.isModuleEnabled(context))
            return;
    	
        FacebookShare.setShareListener(shareCallback);

        Bundle params = new Bundle();
        // The score is stored as an int, so the reading side must use the int getter.
        params.putInt("score", score);

        Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
        intentFacebook.putExtras(params);
        intentFacebook.putExtra("action", FacebookShare.Action.POST_SCORE);
        intentFacebook.putExtra("show_Notifications", showNotifications);
        startShareActivity(context, intentFacebook);
    }

    /**
     * Posts on a facebook page.
     * @param context
     * @param pageName
     * @param message
     * @param pictureUrl
     * @param link
     * @param name
     * @param caption
     * @param description
     * @param showNotifications
     * @param shareCallback
     */
    public static void postOnPage(Context context, String pageName, String message, String pictureUrl, String link, String name, String caption, String description,
            boolean showNotifications, ShareCallback shareCallback) {
    	
    	if (!GameConfig.isModuleEnabled(context))
            return;
    	
        FacebookShare.setShareListener(shareCallback);
        Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("picture", pictureUrl);
        params.putString("link", link);
        params.putString("name", name);
        params.putString("caption", caption);
        params.putString("description", description);

        Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
        intentFacebook.putExtras(params);
        // The page name travels as its own intent extra rather than inside params, with the other
        // post fields.
        intentFacebook.putExtra("page_name", pageName);
        intentFacebook.putExtra("action", FacebookShare.Action.POST_ON_PAGE);
        intentFacebook.putExtra("show_Notifications", showNotifications);
        startShareActivity(context, intentFacebook);
    }
    
    /**
     * Reads score from facebook app
     * 
     * @param context
     * @param useAppId
     * @param scoresListener
     */
    public static void readScore(Context context, boolean useAppId, final ScoresListener scoresListener)
    {
    	if (!GameConfig.isModuleEnabled(context))
            return;
    	
        // Score reads report through the scores listener slot, which is separate from the share
        // listener.
        FacebookShare.setScoresListener(scoresListener);

        Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
        // The useAppId argument is stored under the key "for_all_apps".
        intentFacebook.putExtra("for_all_apps", useAppId);
        intentFacebook.putExtra("action", FacebookShare.Action.READ_SCORE);
        startShareActivity(context, intentFacebook);
    }

    /**
     * Reads all scores
     * @param context
     * @param appId
     * @param scoresListener
     */
    public static void readAllScores(Context context, String appId, final ScoresListener scoresListener){
    	
    	if (!GameConfig.isModuleEnabled(context))
            return;
    	
    	 FacebookShare.setScoresListener(scoresListener);

    	 Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
    	 
    	// The app id is passed as a plain intent extra. No Bundle is built for this call.
    	intentFacebook.putExtra("app_id", appId);
    	intentFacebook.putExtra("action", FacebookShare.Action.READ_ALL_SCORE);
    	startShareActivity(context, intentFacebook);
        
    }
    
    
    /**
     * Shares an invitation to facebook friends.
     * 
     * @param context
     * @param message
     */
    public static void inviteFriends(Context context, String message, final RequestsListener requestsListener)
    {
    	if (!GameConfig.isModuleEnabled(context))
            return;
    	
        // Invitations report through the requests listener slot, which is separate from the share
        // and scores listeners.
        FacebookShare.setRequestsListener(requestsListener);
        Bundle params = new Bundle();
        params.putString("message", message);
        
        Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
        intentFacebook.putExtra("action", FacebookShare.Action.INVITE_FRIENDS);
        intentFacebook.putExtras(params);
        
        startShareActivity(context, intentFacebook);
    }

    /*
     * Like App 
     */
    public static void likeApp(Context context, String appUrlToLike, final ShareCallback shareCallback) 
    {
    	if (!GameConfig.isModuleEnabled(context))
            return;
    	
        FacebookShare.setShareListener(shareCallback);
        Intent intentFacebook = GameConfig.newIntent(context, FacebookShare.class);
        // This value is the path that LikeFragment appends to the Facebook base address when it
        // loads the page.
        intentFacebook.putExtra("app_url_to_like", appUrlToLike);
        intentFacebook.putExtra("action", FacebookShare.Action.LIKE_APP);
        startShareActivity(context, intentFacebook);
    }

    public static void setCallback(FacebookShare.UserCallback callback)
    {
        // This only stores the callback in FacebookShare's static field. It starts nothing and
        // does not check whether the module is enabled.
        FacebookShare.setUserListener(callback);
    }

    public static boolean isLoggedIn(Context context)
    {
        // The saved object is read back under the fixed key "facebook_access_token". The cast
        // throws if something other than AccessTokenData was saved there.
        AccessTokenData accessTokenData = (AccessTokenData)ObjectStorage.loadObject(context, "facebook_access_token");
        // With no saved token the result is false. Otherwise the token counts as valid unless its
        // expiry is strictly before now, so an expiry equal to the current instant still returns
        // true.
        return (accessTokenData != null) ? !accessTokenData.expirationDate.before(Calendar.getInstance().getTime()) : false;
    }

    private static void startShareActivity(Context context, Intent intent) {
        // NEW_TASK is needed when the context is not an Activity. CLEAR_TOP brings an existing
        // FacebookShare instance forward in the task and finishes any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}

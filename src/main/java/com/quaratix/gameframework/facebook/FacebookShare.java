/*
 * Runs one Facebook operation for the game, chosen by the "action" extra of the launching intent,
 * and then closes. onCreate calls restoreSession, which either runs the action on an open session
 * or logs in through openSession. The session then reports back through call and onSessionState,
 * which store the token and dispatch through runPendingAction to a request whose callback ends in
 * showResult, a listener call or finish. State is shared through static fields: the live instance,
 * the launch intent, the pending action, the last fetched user and four listeners. Only one
 * listener is kept at a time, so the caller sets it before starting this activity.
 */
package com.quaratix.gameframework.facebook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.core.AccessTokenData;
import app.core.AccountSwitchDialog;
import app.core.AppInfo;
import app.core.DebugLog;
import app.core.GameConfig;
import app.core.LikeFragment;
import app.core.NotLikedCallback;
import app.core.ObjectStorage;
import app.core.RequestsListener;
import app.core.ResourceIds;
import app.core.ScoreNode;
import app.core.ScoresListener;
import app.core.ShareCallback;
import app.core.UserNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the session's status callback, so every session change for login or new
 * permissions comes back through call.
 */
public final class FacebookShare extends FragmentActivity implements Session.StatusCallback {

    /**
     * Holds the instance most recently created or resumed. It is static so request callbacks and
     * the static ResultDialog can reach the live activity and cast it back to finish it.
     */
    private static Context appContext;
    /**
     * The extras of this intent are the parameters for every action: message, page_name, app_id,
     * app_url_to_like, for_all_apps and show_Notifications, and the whole bundle for some posts.
     */
    private static Intent launchIntent;
    private static RequestsListener requestsListener;
    private static final String PUBLISH_PERMISSION = "publish_actions";
    /**
     * The permissions asked for when openSession opens a session for publishing.
     */
    private static final List<String> publishPermissions = Arrays.asList(PUBLISH_PERMISSION, "publish_stream");
    /**
     * Receives the Graph error message when a post fails, or null when it succeeds.
     */
    public static ShareCallback shareListener;
    /**
     * The last user returned by either "me" request. It stays null when that request fails.
     */
    private static GraphUser currentUser;
    private static UserCallback userListener;
    public enum Action {
        NONE, POST_PHOTO, POST_FEED,  POST_STATUS, POST_SCORE,
        POST_ON_PAGE, READ_SCORE, READ_ALL_SCORE, INVITE_FRIENDS, LIKE_PAGE, FETCH_USER_INFO, LIKE_APP
    }
    /**
     * The action waiting for an open session with the needed permissions. runPendingAction sets it
     * to NONE before it starts any action. The post and score methods set it again when a
     * permission is missing, so the next opened-session callback retries them.
     */
    public static Action pendingAction = Action.NONE;
    /**
     * Set by openSession, so only a token from a login started here is stored, and only once.
     */
    private boolean saveTokenPending;
    /**
     * When true, finish passes currentUser to userListener, and finish always clears it.
     */
    public boolean resultPending;
    private static ScoresListener scoresListener;
    /**
     * userId and pageId are filled by the background lookups in fetchLikeIds and read by
     * queryPageFan. A value already found in this instance skips its lookup on the next call.
     */
    private String userId;
    private String pageId;
    /**
     * Shared by both lookup loops and reset before each one.
     */
    private int retryCount = 0;
    /**
     * Cleared only when the device is offline at start, which keeps showResult and ResultDialog
     * from calling shareListener.
     */
    private boolean canNotify = true;

    public interface UserCallback {
        void onUserFetched(GraphUser user);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(getRequestedOrientation());
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is called only on
        // the online path.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the connectivity check, because the offline path goes straight to showResult,
        // which uses it.
        appContext = this;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attrs.flags|= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        launchIntent = getIntent();
        // A recreated instance reads the action name stored by onSaveInstanceState. A fresh launch
        // reads the Action value from the "action" extra, so the launch intent must carry one.
        if(savedInstanceState != null) {
            pendingAction = Action.valueOf(savedInstanceState.getString("action"));
        }else {
            pendingAction = (Action) launchIntent.getExtras().get("action");
        }
        // Offline start: the listener is muted, the error is shown or the activity finishes, and
        // no session work begins.
        if(!GameConfig.isOnline(this)) {
            canNotify = false;
            showResult("Error", "Not connected to Internet", "Not connected to Internet");
            return;
        }else {
            // This layout provides the progress_bar_text view that runPendingAction relabels.
            int mainView = ResourceIds.Layout.progress_bar_layout;
            setContentView(mainView);
        }

        restoreSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointed on resume so callbacks reach this instance again.
        appContext = this;
    }

    @Override
    public final void finish() {
        // Every exit goes through here, so a user fetched for a pending result is still delivered
        // even when the activity closes for another reason.
        if(resultPending && userListener != null) {
            userListener.onUserFetched(currentUser);
        }
        resultPending = false;
        super.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes login and permission results back to the active session, which then calls call
        // with the new state.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored for every other action, so the user cannot leave while a request is
        // running. Because pendingAction is cleared before an action runs, back works only while a
        // like action is still waiting for the session.
        if (pendingAction == Action.LIKE_APP || pendingAction == Action.LIKE_PAGE) {
            super.onBackPressed();
        }
    }
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        // Runs for every state change of the session this activity opened or asked for permissions
        // on.
        onSessionState(session, state, exception);
    }
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("FacebookShare.onSaveInstanceState()");
        // Stored by name so onCreate can rebuild it with Action.valueOf.
        outState.putString("action", pendingAction.name());
    }

    private void onSessionState(Session session, SessionState state, Exception exception) {
        // Without the native app, or on the checked device brand, a session still in
        // CREATED_TOKEN_LOADED with a feed, photo or status post pending and notifications on
        // shows the account dialog instead of running the post. For example, a cached token and
        // POST_FEED lead to fetchMeThenNotify(true).
        if((isBlackBerry() || !isFacebookInstalled()) && session.getState() == SessionState.CREATED_TOKEN_LOADED && isPostAction(pendingAction) && launchShowsNotifications()) {
            fetchMeThenNotify(true);
        }else {
            if (session.isOpened()) {
                // The token is saved before the action runs. The save only happens when
                // openSession started this login.
                saveAccessToken(session);
                runPendingAction();
            } else if (pendingAction != Action.NONE && exception != null || state == SessionState.CLOSED_LOGIN_FAILED) {
                showResult("Error", "Permission Not Granted", exception != null ? exception.getMessage() : "Permission Not Granted");
                // Cleared so later callbacks for this session run nothing.
                pendingAction = Action.NONE;
            }
        }
    }

    private boolean launchShowsNotifications() {
        // Defaults to true when the extra is absent.
        return launchIntent.getBooleanExtra("show_Notifications", true);
    }

    private void runPendingAction() {
        TextView loadingText = (TextView) findViewById(ResourceIds.Id.progress_bar_text);
        DebugLog.info(pendingAction +" Started");
        // A later opened-session callback runs nothing unless the called method sets pendingAction
        // again.
        switch(pendingAction) {
            case POST_PHOTO:
                pendingAction = Action.NONE;
                postPhoto();
                break;
            case POST_FEED:
                pendingAction = Action.NONE;
                postFeed();
                break;
            case POST_STATUS:
                pendingAction = Action.NONE;
                postStatus();
                break;
            case POST_SCORE:
                pendingAction = Action.NONE;
                postScore();
                break;
            case POST_ON_PAGE:
                pendingAction = Action.NONE;
                postToPage();
                break;
            case READ_SCORE:
                pendingAction = Action.NONE;
                loadingText.setText("Fetching Score");
                fetchScores();
                break;
            case READ_ALL_SCORE:
                pendingAction = Action.NONE;
                loadingText.setText("Fetching Score");
                fetchAppScores();
                break;
            case INVITE_FRIENDS:
                pendingAction = Action.NONE;
                loadingText.setText("Process Friend Selection Request");
                showRequestsDialog();
                break;
            case LIKE_PAGE:
                // Nothing is requested for this action, and the progress layout stays up.
                pendingAction = Action.NONE;
                break;
            case FETCH_USER_INFO:
                pendingAction = Action.NONE;
                loadingText.setText("Fetching User Info");
                fetchUserInfo();
                break;
            case LIKE_APP:
                pendingAction = Action.NONE;
                likeApp();
                break;
            case NONE:
            default:
                break;
        }
    }
    private void likeApp() {
        // The extra names the object to check, and it is used as a Graph path. The lookups finish
        // on another thread, so this returns before any result is known.
        String url = launchIntent.getStringExtra("app_url_to_like");
        boolean result = fetchLikeIds(url);
        if(result) return;
    }
    private boolean fetchLikeIds(String url) {
        // Both requests are built on the calling thread but run on the new thread, because
        // executeForId blocks.
        Session session = Session.getActiveSession();
        final Request userRequest = Request.newGraphPathRequest(session, "me", null);
        final Request pageRequest = Request.newGraphPathRequest(session, url, null);
        new Thread(new Runnable() {
            @Override public void run() {
                // A missing or empty id is requested at most five times
                retryCount = 0;
                // The loop keeps requesting while the id is null or empty; every attempt consumes
                // a retry, so an id that never comes ends the loop after five.
                while(userId == null || userId.equals("")) {
                    if(retryCount++ < 5) {
                        userId = executeForId(userRequest);
                    }else break;
                }
                // The counter is reset so the page lookup gets its own five attempts, independent
                // of how many the user lookup used.
                retryCount = 0;
                while(pageId == null || pageId.equals("")) {
                    if(retryCount++ < 5) {
                        pageId = executeForId(pageRequest);
                    }else break;
                }
                // If either id is still missing after its five tries, the flow ends with a network
                // error result.
                if(userId != null && !userId.equals("") && pageId != null && !pageId.equals(""))
                    queryPageFan();
                else
                    showResult("Error", "Error in Network Connection", "Error in Network Connection");
            }
        }).start();
        return false;
    }
    /**
     * Blocks until the response arrives, so it must run off the UI thread. It returns the "id"
     * property as a String.
     */
    private String executeForId(Request request) {
        String id;
        Response response = request.executeAndWait();
        // An error answer carries no graph object, and gives no id.
        if(response != null && response.getGraphObject() != null) {
            GraphObject object = response.getGraphObject();
            id = (String) object.getProperty("id");
            return id;
        }else
            return null;
    }
    private void queryPageFan() {
        // The query is built and sent from the UI thread, and the request itself runs
        // asynchronously.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // A row comes back only when the user is a fan of the page. For example, userId
                // 123 and pageId 456 give "SELECT page_id FROM page_fan WHERE uid=123 AND
                // page_id=456".
                String fqlQuery = "SELECT page_id FROM page_fan WHERE uid=" + userId + " AND page_id="+pageId;
                Bundle params = new Bundle();
                params.putString("q", fqlQuery);
                Session session = Session.getActiveSession();
                Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
                    @Override public void onCompleted(Response response) {
                        // This local shadows the field and holds only the page_id from the first
                        // returned row.
                        String pageId = null;
                        NotLikedCallback notLikedListener = new NotLikedCallback() {
                            @Override public void onAction() { showLikeFragment(); }};
                        GraphObject graphObject = response.getGraphObject();
                        if (graphObject != null) {
                            JSONObject graphResponse = graphObject.getInnerJSONObject();
                            try {
                                JSONArray jArray = graphResponse.getJSONArray("data");
                                // An empty data array means the user is not a fan, and pageId
                                // stays null.
                                if (jArray.length() > 0) {
                                    pageId = ((JSONObject) jArray.get(0)).get("page_id").toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // When the user is not a fan, the like fragment is shown and the activity
                        // stays open. When the user is a fan, the listener gets the response's
                        // error message or null, and the activity finishes.
                        if (pageId == null || pageId.equals("")) {
                            notLikedListener.onAction();
                        } else {
                            if(shareListener != null) {
                                FacebookRequestError error = response != null ? response.getError() : null;
                                String message = error != null ? error.getErrorMessage() : null;
                                shareListener.onShareResult(message);
                            }
                            ((FacebookShare)appContext).finish();
                        }
                    }
                });
                request.executeAsync();
            }
        });
    }


    private void showLikeFragment() {
        // Acts as a toggle on the "like_on_facebook" tag: the first call adds a new fragment and a
        // second call removes it.
        FragmentManager controller = ((FragmentActivity)appContext).getSupportFragmentManager();
        LikeFragment fragment = (LikeFragment) controller.findFragmentByTag("like_on_facebook");
        FragmentTransaction transaction  = controller.beginTransaction();
        if(fragment != null) {
            transaction.remove(fragment);
        }else {
            fragment = LikeFragment.getInstance();
            transaction.add(fragment, "like_on_facebook");
        }
        transaction.commit();
    }

    private void showRequestsDialog() {
        // All launch extras become the request dialog's parameters.
        Bundle params = launchIntent.getExtras();
        WebDialog requestsDialog;
        Session session = Session.getActiveSession();
        WebDialog.RequestsDialogBuilder requestsBuilder = new WebDialog.RequestsDialogBuilder(appContext, session, params);
        requestsDialog = requestsBuilder.build();
        requestsDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            // Completion, cancellation and error are treated alike: the listener is told nothing
            // about the values or the error, and the activity finishes.
            @Override public void onComplete(Bundle values, FacebookException error) {
                if(requestsListener != null) {
                    requestsListener.onComplete();
                }
                ((FacebookShare)appContext).finish();
            }
        });
        requestsDialog.show();
    }

    private void restoreSession() {
        try {
            // There are two paths. Without the native app, an open session is reused, then a
            // stored unexpired token is tried, and otherwise a full login starts. With the native
            // app, an open session is reused, and otherwise a login starts.
            Session session = Session.getActiveSession();
            AccessTokenData tokenData = (AccessTokenData) ObjectStorage.loadObject(appContext, "facebook_access_token");
            if(isBlackBerry() || !isFacebookInstalled()) {
                if(session != null && session.isOpened()) {
                    // Same test as launchShowsNotifications: with notifications on, a feed, photo
                    // or status post shows the account dialog instead of running.
                    if(launchIntent.getBooleanExtra("show_Notifications", true) && isPostAction(pendingAction)) {
                        fetchMeThenNotify(true);
                    }else {
                        startAction(pendingAction);
                    }
                }else if(tokenData != null && tokenData.expirationDate.after(Calendar.getInstance().getTime())){
                    AccessToken accessToken = AccessToken.createFromExistingAccessToken(tokenData.token, tokenData.expirationDate, tokenData.refreshDate, tokenData.source, tokenData.permissions);
                    // Reopens with this activity as the callback, so the action runs when the
                    // session reports opened.
                    Session.openActiveSessionWithAccessToken(appContext, accessToken, this);
                }else {
                    openSession();
                }
            }else {
                if(session != null && session.isOpened()) {
                    startAction(pendingAction);
                }else {
                    openSession();
                }
            }
        }catch (Exception e) {
            // Any failure while restoring is shown as an error result with the exception's
            // message.
            showResult("Error", e.getMessage(), e.getMessage());
        }
    }


    private void showUserInfo() {
        // currentUser may be null here when the "me" request failed.
        AccountSwitchDialog.forUser(currentUser).show(getSupportFragmentManager(), "session_info");
    }

    private void postStatus() {
        // Every post method follows this pattern. With the permission granted, it posts and sends
        // the outcome to showResult. Without it, hasPermissions asks for it and pendingAction is
        // set, so the opened-session callback runs the post again.
        if(hasPermissions(true, PUBLISH_PERMISSION)) {
            Session session = Session.getActiveSession();
            String postMessage = launchIntent.getStringExtra("message");
            Request request = Request.newStatusUpdateRequest(session, postMessage, new Request.Callback() {
                // Stays null on success, so the listener receives null for a successful post.
                String errorText = null;
                @Override public void onCompleted(Response response) {
                    String title = null;
                    String results = null;
                    if(response.getError() == null) {
                        title = getString(ResourceIds.Strings.success);
                        results = "Status Successfully Changed";
                    }else {
                        title = getString(ResourceIds.Strings.error);
                        errorText = results = response.getError().getErrorMessage();
                    }
                    showResult(title, results, errorText);
                }
            });
            request.executeAsync();
        }else {
            pendingAction = Action.POST_STATUS;
        }
    }
    private void postPhoto() {
        if(hasPermissions(true, PUBLISH_PERMISSION)) {
            Session session = Session.getActiveSession();
            // The whole launch extras bundle is sent as the POST parameters for the photo.
            Request request = new Request(session, "me/photos", launchIntent.getExtras(), HttpMethod.POST,
                    new Request.Callback() {
                        String errorText = null;
                        @Override public void onCompleted(Response response) {
                            String title = null;
                            String results = null;
                            if (response.getError() == null) {
                                title = getString(ResourceIds.Strings.success);
                                results = "Photo Successfully Posted To Timeline";
                            } else {
                                title = getString(ResourceIds.Strings.error);
                                errorText = results = response.getError().getErrorMessage();
                            }
                            showResult(title, results, errorText);
                        }
                    });
            request.executeAsync();
        }else {
            pendingAction = Action.POST_PHOTO;
        }
    }
    private void postScore() {
        if(hasPermissions(true, PUBLISH_PERMISSION)) {
            // A single score request is sent as a one-item batch, with its fields taken from the
            // launch extras.
            RequestBatch requestBatch = new RequestBatch();
            Session session = Session.getActiveSession();
            Request request = new Request(session, "me/scores", launchIntent.getExtras(), HttpMethod.POST,
                    new Request.Callback() {
                        String errorText = null;
                        @Override public void onCompleted(Response response) {
                            String title = null;
                            String results = null;
                            if(response.getError() == null) {
                                title = getString(ResourceIds.Strings.success);
                                results = "Score Successfully Posted To Timeline";
                            }else {
                                errorText = results = response.getError().getErrorMessage();
                                title = getString(ResourceIds.Strings.error);
                            }
                            showResult(title, results, errorText);
                        }
                    }
            );
            requestBatch.add(request);
            Request.executeBatchAsync(requestBatch);
        }else {
            pendingAction = Action.POST_SCORE;
        }
    }

    private void postToPage() {
        // Both publish permissions must be granted. One missing permission leads to a request for
        // both.
        if(hasPermissions(true, PUBLISH_PERMISSION, "publish_stream")) {
            Session session = Session.getActiveSession();
            String pageId = launchIntent.getStringExtra("page_name");
            String accessToken = session.getAccessToken();
            Bundle bundle = launchIntent.getExtras();
            bundle.putString("access_token", accessToken);
            // The target is the page_name extra followed by "/feed/".
            Request request = new Request(session, pageId + "/feed/", launchIntent.getExtras(), HttpMethod.POST,
                    new Request.Callback() {
                        String errorText = null;
                        @Override public void onCompleted(Response response) {
                            String title = null;
                            String results = null;
                            if (response.getError() == null) {
                                title = getString(ResourceIds.Strings.success);
                                results = "Successfully Posted To Timeline";
                            } else {
                                title = getString(ResourceIds.Strings.error);
                                errorText = results = response.getError().getErrorMessage();
                            }
                            showResult(title, results, errorText);
                        }
                    }
            );
            request.executeAsync();
        }else {
            pendingAction = Action.POST_ON_PAGE;
        }
    }
    private void postFeed() {
        if(hasPermissions(true, PUBLISH_PERMISSION)) {
            Session session = Session.getActiveSession();
            // The launch extras supply the feed fields.
            Request request = new Request(session, "me/feed", launchIntent.getExtras(), HttpMethod.POST, new Request.Callback() {
                String errorText = null;
                @Override public void onCompleted(Response response) {
                    String title = null;
                    String results = null;
                    if(response.getError() == null) {
                        title = getString(ResourceIds.Strings.success);
                        results = "Feed Successfully Posted To Timeline";
                    }else {
                        title = getString(ResourceIds.Strings.error);
                        errorText = results = response.getError().getErrorMessage();
                    }
                    showResult(title, results, errorText);
                }
            });
            request.executeAsync();
        }else {
            pendingAction = Action.POST_FEED;
        }
    }

    private void fetchScores() {
        // With for_all_apps set, user_games_activity must be granted first, and READ_SCORE is set
        // pending until it is. Either way the request reads me/scores.
        boolean fetch = launchIsForAllApps();
        if(fetch && !hasPermissions(true, "user_games_activity")) {
            pendingAction = Action.READ_SCORE;
        }else {
            Session session = Session.getActiveSession();
            Request request = new Request(session, "me/scores", null, HttpMethod.GET, new Request.Callback() {
                @Override public void onCompleted(Response response) {
                    handleScoresResponse(response);
                }
            });
            RequestBatch batch = new RequestBatch(request);
            Request.executeBatchAsync(batch);
        }
    }

    private void fetchAppScores() {
        // Reads scores for the app named by app_id, with no permission check.
        String appId = launchIntent.getStringExtra("app_id");
        Session session = Session.getActiveSession();
        Request request = new Request(session, appId + "/scores", null, HttpMethod.GET, new Request.Callback() {
            @Override public void onCompleted(Response response) {
                handleScoresResponse(response);
            }
        });
        RequestBatch batch = new RequestBatch(request);
        Request.executeBatchAsync(batch);
    }

    private void handleScoresResponse(Response response) {
        List<ScoreNode> nodes = null;
        String title = null;
        String result = null;
        String error = null;
        FacebookRequestError errorNode = response.getError();
        // An error goes to showResult. Success skips showResult, so no dialog appears and the
        // session is not closed.
        if(errorNode != null) {
            title = "Error";
            error = errorNode.getErrorMessage();
            result = error;
            showResult(title, result, error);
        }else {
            // The parsed list may be null when the reply has no usable "data" array.
            nodes = parseScores(response.getGraphObject().getInnerJSONObject());
            if(scoresListener != null) {
                scoresListener.onFriendsLoaded(nodes);
            }
            ((FacebookShare)appContext).finish();
        }
    }

    private List<ScoreNode> parseScores(JSONObject data) {
        try {
            // Each entry of "data" becomes a ScoreNode. A missing "user" or "application" gives a
            // null node, and a missing score gives an empty string from optString.
            JSONArray array = data.getJSONArray("data");
            List<ScoreNode> nodes = new ArrayList<ScoreNode>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ScoreNode node = new ScoreNode();
                node.setUserNode(parseUser(jsonObject.optJSONObject("user")));
                node.setScore(jsonObject.optString("score"));
                node.setAppNode(parseApplication(jsonObject.optJSONObject("application")));
                nodes.add(node);
            }
            return nodes;
        }catch (JSONException jsonE) {
            Log.d("Json","Exception occured "+jsonE);
            return null;
        }
    }

    private AppInfo parseApplication(JSONObject data) {
        AppInfo node;
        // The instanceof test also rejects the null that optJSONObject returns for an absent key.
        if(data instanceof JSONObject) {
            node = new AppInfo();
            node.setName(data.optString("name"));
            node.setId(data.optString("id"));
            return node;
        }else return null;
    }

    private UserNode parseUser(JSONObject data) {
        UserNode node;
        if(data instanceof JSONObject) {
            node = new UserNode();
            node.setName(data.optString("name"));
            node.setId(data.optString("id"));
            return node;
        }else return null;
    }

    private boolean launchIsForAllApps() {
        // Defaults to false when the extra is absent.
        return launchIntent.getBooleanExtra("for_all_apps", false);
    }

    private boolean hasPermissions(boolean firstRequest, String... requestPermissions) {
        Session session = Session.getActiveSession();
        int count = 0;
        for(String permission: requestPermissions) {
            // Counts the requested permissions the session already holds, and succeeds only when
            // every one is held. For example, asking for publish_actions and publish_stream with
            // only the first granted gives 1 < 2, so both are requested again.
            if(session.getPermissions().contains(permission)) count++;
        }
        if(count >= requestPermissions.length) return true;
        // firstRequest picks the kind of request: true asks for publish permissions and false asks
        // for read permissions.
        if(firstRequest) {
            requestPermissions(true, requestPermissions);
        }else {
            requestPermissions(false, requestPermissions);
        }
        return false;
    }

    private void requestPermissions(boolean isPublishPermission, String... requestPermissions) {
        if(isPublishPermission) {
            // The grant comes back through onActivityResult and then the session callback, which
            // runs pendingAction.
            Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(this, Arrays.asList(requestPermissions)));
        }else {
            Session.getActiveSession().requestNewReadPermissions(new Session.NewPermissionsRequest(this, Arrays.asList(requestPermissions)));
        }
    }

    public void startAction(Action action) {
        Session session = Session.getActiveSession();
        // Does nothing when there is no active session.
        if(session == null) return;
        pendingAction = action;
        // Publish permission is required before any action runs here, including read-only ones;
        // it is asked for once, and the action runs when the session reports it granted.
        if (session.getPermissions().contains(PUBLISH_PERMISSION)) {
            runPendingAction();
        } else {
            requestPermissions(true, PUBLISH_PERMISSION);
        }
    }

    public void openSession() {
        Session session = Session.getActiveSession();
        // Set before opening so the first opened callback stores the new token.
        saveTokenPending = true;
        // A missing, failed or closed session is replaced with a new active one. Any other session
        // is reused and opened again.
        if (session == null || session.getState() == SessionState.CLOSED_LOGIN_FAILED || session.getState() == SessionState.CLOSED) {
            session = new Session.Builder(appContext).build();
            Session.setActiveSession(session);
        }
        Session.OpenRequest request = new Session.OpenRequest(this);
        request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
        // Tries single sign-on through the native app first and falls back to web login.
        request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        request.setPermissions(publishPermissions);
        // Registers this activity so call receives the open result.
        session.addCallback(this);
        session.openForPublish(request);
        // If the session is still only token-loaded after the open request and the native app is
        // absent, the account dialog is shown.
        if((isBlackBerry() || !isFacebookInstalled()) && session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            fetchMeThenNotify(true);
        }
    }

    private void fetchMeThenNotify(final boolean notify) {
        Session session = Session.getActiveSession();
        if(session == null) return;
        // Stores the user even when the request failed, and never finishes the activity, so the
        // dialog that follows decides what happens next.
        final Request.GraphUserCallback callback = new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                currentUser = user;
                if(null != response.getError()) {
                    GameConfig.showToast(appContext, "cannot fetch user info", Toast.LENGTH_SHORT);
                }
                if(notify) {
                    showUserInfo();
                }
            }
        };
        RequestBatch batch = new RequestBatch(Request.newMeRequest(session, callback));
        Request.executeBatchAsync(batch);
    }

    private void fetchUserInfo() {
        Session session = Session.getActiveSession();
        if(session == null) return;
        Request.GraphUserCallback callback = new Request.GraphUserCallback() {
            // Unlike fetchMeThenNotify, this always finishes, and it notifies the listener only on
            // success.
            @Override public void onCompleted(GraphUser user, Response response) {
                currentUser = user;
                if (null != response.getError()) {
                    GameConfig.showToast(appContext, "cannot fetch user info", Toast.LENGTH_SHORT);
                }else
                    if(userListener != null)
                        userListener.onUserFetched(currentUser);
                ((FacebookShare)appContext).finish();
            }
        };
        Request request = Request.newMeRequest(session, callback);
        request.executeAsync();
    }

    private void saveAccessToken(Session session) {
        if(saveTokenPending) {
            // The current time is stored as the refresh date and the source is recorded as the
            // native app. restoreSession later reads this object back from the same key.
            AccessTokenData tokenData = new AccessTokenData(session.getAccessToken(), session.getExpirationDate(), Calendar.getInstance().getTime(), session.getPermissions(), AccessTokenSource.FACEBOOK_APPLICATION_NATIVE);
            ObjectStorage.saveObject(appContext, "facebook_access_token", tokenData);
            saveTokenPending = false;
            DebugLog.info("Access Token Saved");
        }
    }

    private void showResult(final String title, final String result, final String error) {
        // When the native app is installed, each result closes and clears the session, so the next
        // launch logs in again. Otherwise the session is kept for the cached-token path.
        if(!(isBlackBerry() || !isFacebookInstalled())) {
            Session session = Session.getActiveSession();
            if (session != null)
                session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
        // With notifications off, the listener is called directly and the activity finishes with
        // no dialog.
        boolean notify = launchIntent.getBooleanExtra("show_Notifications", true);
        if(notify) {
            FragmentTransaction transaction = ((FragmentActivity)appContext).getSupportFragmentManager().beginTransaction();
            // The result travels in the dialog's arguments, so the fragment manager can make it
            // again when the screen is recreated.
            ResultDialog dialog = new ResultDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("result", result);
            args.putString("error", error);
            args.putBoolean("can_notify", canNotify);
            dialog.setArguments(args);
            // Added by tag with no layout, so it appears only as the dialog.
            transaction.add(dialog, "Result_Dialog");
            transaction.commit();
        }else {
            if (shareListener != null && canNotify) {
                shareListener.onShareResult(error);
            }
            ((FacebookShare) appContext).finish();
        }
    }

    public static class ResultDialog extends DialogFragment {
        @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            // Builds on the shared appContext, not on the fragment's own activity. OK calls the
            // listener with the stored error when notifying is allowed, then finishes.
            AlertDialog alertDialog = new AlertDialog.Builder(appContext)
                    .setTitle(args.getString("title"))
                    .setMessage(args.getString("result"))
                    .setPositiveButton(ResourceIds.Strings.ok, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            if (shareListener != null && args.getBoolean("can_notify")) {
                                shareListener.onShareResult(args.getString("error"));
                            }
                            ((FacebookShare) appContext).finish();
                        }
                    }).create();
            return alertDialog;
        }
    }

    private boolean isPostAction(Action action) {
        // Only feed, photo and status posts count. Score and page posts never show the account
        // dialog.
        return (action == Action.POST_FEED || action == Action.POST_PHOTO || action == Action.POST_STATUS);
    }

    public static void setShareListener(ShareCallback listener) {
        // Each setter clears all four listeners first, so only the most recently set one is
        // active.
        clearListeners();
        shareListener = listener;
    }

    public static void setUserListener(UserCallback listener) {
        clearListeners();
        userListener = listener;
    }

    public static void setScoresListener(ScoresListener listener) {
        clearListeners();
        scoresListener = listener;
    }

    public static void setRequestsListener(RequestsListener listener) {
        clearListeners();
        requestsListener = listener;
    }

    private static void clearListeners() {
        requestsListener = null;
        shareListener = null;
        scoresListener = null;
        userListener = null;
    }

    private boolean isBlackBerry() {
        // Compares the device brand without regard to case.
        return android.os.Build.BRAND.equalsIgnoreCase("Blackberry");
    }

    private boolean isFacebookInstalled() {
        PackageManager pm = getPackageManager();
        try {
            // The lookup throws NameNotFoundException when the native Facebook app package is
            // absent.
            pm.getApplicationInfo("com.facebook.katana", 0);
        }catch(PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}

/*
 * Shows a scoreboard in a WebView hosted by a singleton fragment and runs the score-sharing flows
 * of the social helper. getInstance stores the scores, and setMargins builds a status page for a
 * load task. attachWebView adds the fragment, then either shows cached friend scores or fetches
 * them. onCreateView needs margins and webView set first. Friend scores come back through
 * onFriendsLoaded, which caches them and renders an HTML table. The static share methods chain
 * posts through nested callbacks, and most steps go on only when the previous one reports a null
 * error.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quaratix.gameframework.facebook.FacebookShare;
import com.elbelix.airtrafficcontrol.R;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;

import java.util.LinkedList;
import java.util.List;

public class WebHost extends Fragment implements ScoresListener {
	/**
	 * Opens every generated page. Font sizes are scaled once, when the class loads, and each
	 * builder closes the body and html tags itself.
	 */
	private static final String htmlHeader = "<html><style type='text/css'>@font-face {font-family: myFont;src: url('file:///android_asset/font/comic.ttf'); } body{ font-family : myFont; font-size:"+ScreenConfig.scaleInt(30)+"px;} table{ font-family : myFont; font-size:"+ScreenConfig.scaleInt(30)+"px;}</style><body>";
	/**
	 * Static so the static share flows can read the scores last passed to getInstance.
	 */
	private static int currentScore;
	private static int highScore;
	/**
	 * The one shared fragment; score readers in the static flows deliver their results to it as
	 * listener.
	 */
	private static WebHost instance;
	private WebView webView;
	/**
	 * True when nothing needs fetching; init sets it and attachWebView reads it.
	 */
	private boolean isReady;
	private Context context;
	private Rect margins;
	/**
	 * Paired with demoScores by index, ten entries each.
	 */
	private String[] playerNames = new String[]{"Tim", "Jane", "Lola", "Mark", "Steven", "Annic", "Eva", "Sam", "Jennifer", "Raul"};
	private int[] demoScores = new int[]{100, 150, 250, 340, 420, 497, 526, 610, 690, 750};
	/**
	 * The player's own id, taken from the first entry of a score read or from the stored user id;
	 * rows with this id are left out of tables.
	 */
	private String facebookId;
	
	/**
	 * init runs on every call, so a later call replaces the context and both static scores.
	 */
	public static WebHost getInstance(Context context, int score, int highScore){
		if(instance == null){
			instance = new WebHost();
		}
		instance.init(context, score, highScore);
		return instance;
	}
	
	private void init(Context context, int score, int highScore) {
		this.context = context;
		WebHost.currentScore = score;
		WebHost.highScore = highScore;
		// Groups as !loggedIn || (!(highScore < score) && cached scores exist && no update due).
		// Example: logged in, highScore 300, score 500 makes the right side false, so isReady is
		// false and attachWebView fetches.
		if(!DeviceUtils.isLoggedIn(context) || 
				!(highScore < score) && PreferenceStore.loadScores(context) != null && !PreferenceStore.isUpdateDue(context)){
			isReady = true;
		}else{
			isReady = false;
		}
	}
	
	public void setMargins(int left, int top, int right, int bottom){
		// Horizontal margins go through scaleDown and vertical ones through scaleUp.
		margins = new Rect(PreferenceStore.scaleDown(left), 
				PreferenceStore.scaleUp(top), PreferenceStore.scaleDown(right), PreferenceStore.scaleUp(bottom));
		String html = buildPage();
		// Passes the singleton rather than this, together with the status page.
		new HtmlLoadTask(instance, context, html).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout mainView = new RelativeLayout(context);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// margins comes from setMargins and webView from attachWebView; both must be set before
		// the fragment's view is built.
		viewParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
		mainView.addView(webView, viewParams);
		return mainView;
	}
	
	/**
	 * No store gives the no-connection text, a store without support gives the connect prompt, and
	 * otherwise the trying-to-connect text is shown.
	 */
	private String buildPage() {
		StringBuffer buffer = new StringBuffer(htmlHeader);
		if(!PreferenceStore.isStoreInstalled(context)){
			buffer.append(context.getResources().getString(R.string.no_internet_connection));
		}else if(!PreferenceStore.isSupported(context)){
			return buildConnectMessage(buffer);
		}else{
			buffer.append(context.getResources().getString(R.string.trying_for_connection));
		}
		buffer.append("</body></html>");
		return buffer.toString();
	}

	@Override
	public void onFriendsLoaded(List<ScoreNode> scores) {
		// Caches the update time, scores and id before rendering, so a later init can find the
		// cache and skip the fetch.
		PreferenceStore.saveUpdateTime(context);
		PreferenceStore.saveScores(context, scores);
		PreferenceStore.saveUserId(context, facebookId);
		showFriendScores(scores);
	}
	
	private void showFriendScores(List<ScoreNode> scores){
		// A null or empty list shows an error page and posts nothing.
		if(scores == null || scores.size() == 0){
			loadHtml(new StringBuffer().append(htmlHeader).append("error occured").append("</body></html>"));
			return;
		}
		// The score is posted only when the current score beat the high score. A non-null error
		// resets the score bonus, and null falls back to a feed post.
		if(PreferenceStore.isSupported(context) && highScore < currentScore){
			DeviceUtils.postScore(context, currentScore, false, new ShareCallback() {
				@Override
				public void onShareResult(String error) {
					if(error != null){
						GamePrefs.getInstance(context).resetScoreBonus(0);
					}else{
						String message = "Scored "+GamePrefs.getInstance(context).getCurrentScore()
								+" in "+GamePrefs.getInstance(context).getMap()+" I challange to beat my score";
						DeviceUtils.postFeed(context, "Air Traffic Master", "www.promo.example/img.php?pid=YOUR_APP_ID", "http://promo.example/share.php?pid=YOUR_APP_ID", 
							"I challange to beat my score: "+currentScore, message, false, null);
					}
				}
			});
		}
		// With exactly one entry, the page shows the share prompt and the ten demo rows instead of
		// real scores.
		if(scores.size() == 1){
			StringBuffer buffer = new StringBuffer();
			buffer.append(htmlHeader);
			buffer.append(context.getString(R.string.share_with_friend));
			buffer.append("<table width='100%'>");
			for(int i=0; i<playerNames.length; i++){
				buffer.append(buildScoreRow(playerNames[i], ""+demoScores[i]));
			}
			buffer.append("</table>").append("</body></html>");
			loadHtml(buffer);
		}else{
			// Without a new high score every friend is listed. Otherwise only friends scoring
			// below currentScore, other than the player, are listed under the beaten message, or
			// all friends if none qualify. Example: currentScore 400 with friends at 350 and 450
			// leaves only the 350 row.
			if(highScore >= currentScore){
				appendFriendRows(scores, new StringBuffer(htmlHeader));
			}else{
				List<ScoreNode> beatenFriends = new LinkedList<ScoreNode>();
				for(int i=0; i<scores.size(); i++){
					// Scores arrive as strings and are parsed for each entry.
					if(currentScore > Integer.parseInt(scores.get(i).getScore()) && 
							!facebookId.equalsIgnoreCase(scores.get(i).getUserNode().getId())){
						beatenFriends.add(scores.get(i));
					}
				}
				if(beatenFriends.size() == 0){
					appendFriendRows(scores, new StringBuffer(htmlHeader));
				}else{
					appendFriendRows(beatenFriends, new StringBuffer(htmlHeader+context.getString(R.string.beaten_some_player_msg)));
				}
			}
		}
	}
	
	private String buildConnectMessage(StringBuffer buffer) {
		// The beat-high-score line appears only when currentScore exceeds highScore.
		if(highScore < currentScore){
			buffer.append(context.getString(R.string.beat_high_score));
			buffer.append("<br />");
		}
		buffer.append(context.getString(R.string.connect_msg));
		buffer.append("</body></html>");
		return new String(buffer);
	}

	private void appendFriendRows(List<ScoreNode> scores, StringBuffer buffer){
		buffer.append("<table width='100%'>");
		for(int i=0; i<scores.size(); i++){
			// Skips the player's own row, so facebookId must be set before this runs.
			if(!facebookId.equalsIgnoreCase(scores.get(i).getUserNode().getId()))
				buffer.append(buildScoreRow(scores.get(i).getUserNode().getName(), scores.get(i).getScore()));
		}
		buffer.append("</table>");
		buffer.append("</body></html>");
		loadHtml(buffer);
	}

	private void loadHtml(final StringBuffer html){
		// Posting runs the load on the view's UI thread, because callers here include network
		// result callbacks.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.clearView();
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.loadDataWithBaseURL("", new String(html), "text/html", "UTF-8", "");
				webView.postInvalidate();
			}
		});
	}

	private String buildScoreRow(String name, String score) {
		// names and scores come from the network, so they are escaped before going into the page
		return "<tr><td width='65%' align='left' >"+TextUtils.htmlEncode(String.valueOf(name))
				+"</td><td width='35%' align='right' >"+TextUtils.htmlEncode(String.valueOf(score))+"</td></tr>";
	}
	
	/**
	 * The share runs as a chain where each step continues only on a null error: feed post, then
	 * page post, then score read. It relies on instance already existing, because friend scores
	 * are delivered to it.
	 */
	public static void shareScore(final Context context){
		// Does nothing when the module is disabled.
		if(!GameConfig.isModuleEnabled(context)) return;
		DeviceUtils.postFeed(context, "Air Traffic Master", "www.promo.example/img.php?pid=YOUR_APP_ID", "http://promo.example/share.php?pid=YOUR_APP_ID",
				"I challange to beat my score: "+currentScore, "Manage planes take offs and landings to avoid collision.", false,
				new ShareCallback() {
					@Override
					public void onShareResult(String error) {
						if (error != null)
							return;
						// Logs which brag path led here: game over or high score.
						if (GamePrefs.getInstance(context).isGameOver()) {
							FlurryAgent.logEvent("game_over_brag_login");
						} else {
							FlurryAgent.logEvent("high_score_brag_login");
						}
						String message = "Scored "+GamePrefs.getInstance(context).getCurrentScore()
							+" in "+GamePrefs.getInstance(context).getMap()+" I challange to beat my score";
						DeviceUtils.postOnPage(context, "examplestudio", 
								"I challange to beat my score: "+currentScore, "www.promo.example/img.php?pid=YOUR_APP_ID", 
								"http://promo.example/share.php?pid=YOUR_APP_ID", "Air Traffic Master", message, "Manage planes take offs and landings to avoid collision.", false,
								new ShareCallback() {
									@Override
									public void onShareResult(String error) {
										if(error != null) return;
										readFriendScores();
									}

									private void readFriendScores() {
										DeviceUtils.readScore(context, false, new ScoresListener() {
											@Override
											public void onFriendsLoaded(List<ScoreNode> scores) {
												// When scores come back, the first entry's id
												// becomes the singleton's facebookId and all scores
												// are read into it. When none come back, the better
												// score is posted first, e.g. 500 over 300, and all
												// scores are read only on success.
												if(scores != null && scores.size() != 0){
													instance.facebookId = scores.get(0).getUserNode().getId();
													DeviceUtils.readAllScores(context, context.getString(R.string.facebook_id), instance);
												}else{
													DeviceUtils.postScore(context, (currentScore>highScore)?currentScore:highScore, false, 
														new ShareCallback() {
														@Override
														public void onShareResult(String error) {
															if(error != null)return;
															DeviceUtils.readAllScores(context, context.getString(R.string.facebook_id), instance);
														}
													});
												}
											}
										});
									}
								});
					}
				});
	}
	
	/**
	 * Posts with true and logs fb_login whatever the result; only a null error logs fb_post and
	 * sends invites with no listener.
	 */
	public static void shareScoreWithLogin(final Context context, final int score) {
		if(!GameConfig.isModuleEnabled(context)) return;
		DeviceUtils.postFeed(context, "Air Traffic Master", "www.promo.example/img.php?pid=YOUR_APP_ID", "http://promo.example/share.php?pid=YOUR_APP_ID",
				"I challange to beat my score: "+score, "Manage planes take offs and landings to avoid collision.", true,
				new ShareCallback() {
					@Override
					public void onShareResult(String error) {
						FlurryAgent.logEvent("fb_login");
						if (error != null)
							return;
						FlurryAgent.logEvent("fb_post");
						DeviceUtils.inviteFriends(context,
								"Try out the new Air Traffic Master. Really good to kill time.", null);
					}
				});
		// When a user is fetched, cached scores and the stored id are cleared so init stops
		// finding a cache, and the share reruns through shareScoreDirect with the same score.
		DeviceUtils.setCallback(new FacebookShare.UserCallback() {
			@Override
			public void onUserFetched(GraphUser user) {
				clearSavedData();
				WebHost.shareScoreDirect(context, score);
			}

			private void clearSavedData() {
				PreferenceStore.saveScores(context, null);
				PreferenceStore.saveUserId(context, "");
			}
		});
	}
	
	/**
	 * Chain: feed post, page post, friend invites, score read. Only an empty score read posts the
	 * score and then likes the page. Titles use the passed score, not currentScore.
	 */
	private static void shareScoreDirect(final Context context, final int score){
		DeviceUtils.postFeed(context, "Air Traffic Master", "www.promo.example/img.php?pid=YOUR_APP_ID", "http://promo.example/share.php?pid=YOUR_APP_ID",
				"I challange to beat my score: "+score, "Manage planes take offs and landings to avoid collision.", true,
				new ShareCallback() {
					@Override
					public void onShareResult(String error) {
						if(error != null)return;
						String message = "Scored "+GamePrefs.getInstance(context).getCurrentScore()
							+" in "+GamePrefs.getInstance(context).getMap()+" I challange to beat my score";
						DeviceUtils.postOnPage(context, "examplestudio", 
								"I challange to beat my score: "+score, "www.promo.example/img.php?pid=YOUR_APP_ID", 
								"http://promo.example/share.php?pid=YOUR_APP_ID", "Air Traffic Master", message, "Manage planes take offs and landings to avoid collision.", false,
								new ShareCallback() {
									@Override
									public void onShareResult(String error) {
										if(error != null)return;
										DeviceUtils.inviteFriends(context, "Try out the new Air Traffic Master. Really good to kill time.", new RequestsListener() {
											@Override
											public void onComplete() {
												// Runs once invites complete, with no error check at
												// that step.
												DeviceUtils.readScore(context, false, new ScoresListener() {
													@Override
													public void onFriendsLoaded(List<ScoreNode> scores) {
														// When scores are present the chain ends here
														// without rendering anything.
														if(scores == null || scores.size() == 0){
															DeviceUtils.postScore(context, score, false, 
																new ShareCallback() {
																@Override
																public void onShareResult(String error) {
																	if(error != null)return;
																	DeviceUtils.likeApp(context, "examplestudio", null);
																}
															});
														}
													}
												});
											}
										});
									}
						});
					}
				});
	}
	
	/**
	 * context must be a FragmentActivity, so getInstance must have run with one. This fragment is
	 * added to the content view.
	 */
	void attachWebView(WebView webView){
		this.webView = webView;
		FragmentTransaction transaction = ((FragmentActivity)context).
				getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, WebHost.this);
		transaction.commit();
		// Not ready starts a network fetch. Ready shows cached scores only when logged in, and
		// nothing is rendered here otherwise.
		if(!isReady){
			fetchFriendScores();
		}else{
			if(DeviceUtils.isLoggedIn(context)){
				List<ScoreNode> scores = PreferenceStore.loadScores(context);
				facebookId = PreferenceStore.getUserId(context);
				showFriendScores(scores);
			}
		}
	}
	
	/**
	 * The first returned entry is taken as the player's own id and score. A stored score below
	 * currentScore is posted first, and then all scores are read with the singleton as listener.
	 * With no entries, the better of the two scores is posted and the fetch runs again when
	 * error is null.
	 */
	private void fetchFriendScores() {
		DeviceUtils.readScore(context, false, new ScoresListener() {
			@Override
			public void onFriendsLoaded(List<ScoreNode> scores) {
				if(scores != null && scores.size() != 0){
					facebookId = scores.get(0).getUserNode().getId();
					if(Integer.parseInt(scores.get(0).getScore()) < currentScore){
						DeviceUtils.postScore(context, currentScore, false, 
								new ShareCallback() {
								@Override
								public void onShareResult(String error) {
									// Unlike the other branches, this one reads all scores even
									// when the post fails.
									DeviceUtils.readAllScores(context, context.getString(R.string.facebook_id), instance);
								}
							});
					}else{
						DeviceUtils.readAllScores(context, context.getString(R.string.facebook_id), instance);
					}
				}else{
					DeviceUtils.postScore(context, (currentScore>highScore)?currentScore:highScore, false, 
							new ShareCallback() {
							@Override
							public void onShareResult(String error) {
								if(error != null)return;
								fetchFriendScores();
							}
						});
				}
			}
		});
	}
}

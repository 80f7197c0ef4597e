/*
 * Shows a fullscreen, keep-screen-on game view and passes lifecycle, back and touch events to it
 * and to a director supplied by the subclass. The render view, graphics, sound manager and
 * director live in static fields, so an activity created again reuses them. Chartboost and Flurry
 * sessions start and stop with the activity only when ads are enabled and test mode is off. finish
 * gives the director its onDestroy, and onDestroy later clears the static state only if the
 * activity is finishing and is still the live game.
 */
package com.quaratix.gameframework.impl;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDefaultDelegate;
import com.flurry.android.FlurryAgent;

import app.core.BaseItemSource;
import app.core.DebugLog;
import app.core.GameConfig;
import app.core.GameRenderView;
import app.core.GraphicsBase;
import app.core.ResourceIds;
import app.core.ResultSource;
import app.core.ScreenConfig;
import app.core.ScreenHandler;
import app.core.SoundManager;

/**
 * Base activity for a game screen. The view, ad and sound managers and the director are static, so
 * a recreated activity reuses them instead of building new ones; a finished game lets them go.
 */
abstract public class GameActivity extends FragmentActivity implements ResultSource {
    /**
     * Static and never assigned in this class; getEngine returns whatever other code stored here.
     */
    public static BaseItemSource engine;
    /**
     * The live game activity.
     */
    public static GameActivity game;
    /**
     * Applied to the reused or new game view at the end of onCreate.
     */
    public static int viewId = 69905;
    public static GraphicsBase graphics;
    protected static SoundManager soundManager;
    static GameRenderView gameView;
    protected static ScreenHandler director;
    protected static GestureDetector gestureDetector;
    /**
     * Per-instance copy of the same reference that the static game field receives in onCreate.
     */
    protected GameActivity activity;
    private Chartboost chartboost;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameConfig.initialize();

        setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        new ScreenConfig(this);

        getApplication().setTheme(ResourceIds.Style.AppBaseTheme);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // A view left from an earlier activity is kept together with its state rather than built
        // again.
        gameView = gameView == null ? new GameRenderView(this) : gameView;

        graphics = graphics == null ? new GraphicsBase(this) : graphics;
        soundManager = soundManager == null ? new SoundManager(this) : soundManager;

        activity = this;
        game = this;

        // A reused view can still hang in the previous activity's layout, and setContentView would
        // throw IllegalStateException for a view that already has a parent.
        if (gameView.getParent() != null)
            ((ViewGroup) gameView.getParent()).removeAllViews();

        setContentView(gameView);

        // createDirector runs only when no director exists; otherwise the existing director is
        // pointed at the new activity so its callbacks reach the live one.
        if (director == null) {
            director = createDirector();
        } else {
            director.activity = activity;
        }

        gameView.setId(viewId);
        initChartboost();
    }

    //initialize chartboost
    private void initChartboost() {
        // The chartboost field is assigned only here, and each later use repeats this same
        // condition before touching it.
        if (GameConfig.chartboostEnabled && !GameConfig.testMode) {
            chartboost = Chartboost.sharedChartboost();
            String appId = GameConfig.resolveKey(this, getResources().getString(ResourceIds.Strings.com_chartboost_app_id));
            String appSignature = GameConfig.resolveKey(this, getResources().getString(ResourceIds.Strings.com_chartboost_app_signature));
            chartboost.onCreate(this, appId, appSignature, new ChartboostDefaultDelegate() {
            });
            chartboost.startSession();
            chartboost.cacheInterstitial();
            chartboost.cacheMoreApps();
        }
    }

    @Override
    protected void onStart() {
        DebugLog.info("Game Activity : on start Called");

        if (GameConfig.chartboostEnabled && !GameConfig.testMode) {
            chartboost.onStart(this);

            FlurryAgent.onStartSession(this, GameConfig.resolveKey(this, getResources().getString(ResourceIds.Strings.com_flurry_product_api_key)));
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DebugLog.info("Game Activity : on resume Called");

        gameView.resume();
        // The view resumes before the director; onPause reverses this order, pausing the director
        // before stopping the view.
        director.onResume();
    }

    @Override
    protected final void onPause() {
        DebugLog.info("Game Activity : on pause Called");

        director.onPause();
        gameView.stop();

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DebugLog.info("Game Activity : on back Pressed Called");

        if (GameConfig.chartboostEnabled && !GameConfig.testMode) {
            // Chartboost sees the back press first; when it returns true, the director never
            // receives it.
            if (chartboost.onBackPressed())
                return;
        }

        director.onBackPressed();
    }

    @Override
    public final void finish() {
        DebugLog.info("Game Activity : finish Called");

        // The director is destroyed here rather than in onDestroy, so onDestroy on a finishing
        // activity only drops references.
        director.onDestroy();
        super.finish();
    }

    @Override
    protected void onStop() {
        DebugLog.info("Game Activity : on Stop Called");

        if (GameConfig.chartboostEnabled && !GameConfig.testMode)
            chartboost.onStop(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        DebugLog.info("Game Activity : on destroy Called");

        if (GameConfig.chartboostEnabled && !GameConfig.testMode) {
            chartboost.onDestroy(this);

            FlurryAgent.onEndSession(this);
        }

        // When not finishing, for example during a configuration change, the director only stops
        // and the static objects stay for the next instance.
        if (!isFinishing()) {
            director.onStop();
        } else if (game == this) {
            // finish() has already given the director its onDestroy; unless a newer activity has
            // taken the game over, the next launch builds it again for its own activity.
            gameView = null;
            graphics = null;
            soundManager = null;
            director = null;
            game = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is static and not set in this class; without it, touches go to the default
        // handling.
        if (gestureDetector != null)
            return gestureDetector.onTouchEvent(event);
        else
            return super.onTouchEvent(event);

    }

    abstract protected ScreenHandler createDirector();

    public BaseItemSource getEngine() {
        return engine;
    }

    public ScreenHandler getDirector() {
        return director;
    }

}

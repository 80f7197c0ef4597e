/*
 * Runs the game loop on a background thread that draws into this SurfaceView. resume sets running
 * and starts the thread. Each pass of run updates a smoothed frame rate, lets the activity's
 * director update, paint and present onto the locked canvas, posts it, and sleeps out the rest of
 * the target frame time. stop clears running and waits for the thread to end.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quaratix.gameframework.impl.GameActivity;

public class GameRenderView extends SurfaceView implements Runnable {
	protected GameActivity activity;
	private volatile Canvas canvas;
	protected SurfaceHolder holder;
	private Rect clipBounds;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private long frameStartNanos;
	private long prevUpdateNanos;
	private float fps;
	private long sleepMillis;
	protected Thread thread;
	private volatile boolean running;

	public GameRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GameRenderView(GameActivity game) {
		super(game);
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(20);
		this.activity = game;
		this.holder = getHolder();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Dropping the cached bounds makes the next frame read them again from the canvas; the
		// lock keeps the reset out of a frame that is reading them.
		synchronized (this) {
			clipBounds = null;
		}
	}

	@Override
	public void run() {
		frameStartNanos = prevUpdateNanos = System.nanoTime();
		System.out.println("Thread " + running);
		while (running) {
			updateFps();
			renderFrame();
			try {
				computeSleepTime();
				if (sleepMillis > 0) {
					Thread.sleep(sleepMillis);
				}
			} catch (InterruptedException ignored) {
			}
			frameStartNanos = System.nanoTime();
		}
	}

	public final void renderFrame() {
		// The surface is not valid before it is created or after it is destroyed, so the frame is
		// skipped rather than locking a canvas.
		if (!holder.getSurface().isValid()) {
			return;
		}
		canvas = holder.lockCanvas();
		// The canvas is published to GameActivity.graphics before the director runs, so its
		// painting lands on the locked canvas.
		GameActivity.graphics.canvas = canvas;
		activity.getDirector().update();
		activity.getDirector().paint();
		activity.getDirector().present();

		synchronized (this) {
			if (clipBounds == null) {
				clipBounds = new Rect();
				canvas.getClipBounds(clipBounds);
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private void computeSleepTime() {
		long frameRenderTimeNanos = System.nanoTime() - frameStartNanos;
		long targetFrameTimeNanos = 1000000000 / GameConstants.targetFps;
		// Sleep time is the frame budget minus the time spent, e.g. at 30 fps 33,333,333 ns less a
		// 20 ms frame gives 13 ms; an overrun gives a negative value and no sleep.
		long sleepMillis = (targetFrameTimeNanos - frameRenderTimeNanos) / 1000000;
		this.sleepMillis = sleepMillis;
	}

	private void updateFps() {
		long frameTimeNanos = frameStartNanos - prevUpdateNanos;
		if (frameTimeNanos > 0) {
			float instantaneousFps = 1.0f / (frameTimeNanos * 1f / 1000000000f);
			// Exponential average that weights the latest frame by 0.1, e.g. a 25 ms frame is 40
			// fps and moves 0 to 4.
			fps = fps * 0.9f + instantaneousFps * 0.1f;
		}
		prevUpdateNanos = System.nanoTime();
	}

	public void resume() {
		running = true;
		// Each call starts a new thread, so calls must alternate with stop to keep a single loop
		// running.
		thread = new Thread(this);
		thread.start();

		System.out.println("RendererView.resume()");
	}

	public void stop() {
		running = false;
		// Retries the join after an interrupt, so stop returns only once the render thread has
		// finished; thread is set only by resume.
		while (true) {
			try {
				thread.join();
				break;
			} catch (InterruptedException e) {
				DebugLog.debug(e.getMessage());
			}
		}
	}
}

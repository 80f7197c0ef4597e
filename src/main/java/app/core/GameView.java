/*
 * Runs an air-traffic game inside a SurfaceView on a separate GameThread. The thread spawns
 * sprites on a timer and moves free-flying sprites by their velocity, bouncing them off the screen
 * edges. It also steers sprites along paths the player draws by touch, scores landings and ends
 * the game when sprites overlap deeply. initGame must run before the surface is created, because
 * it registers the surface callback and loads the bitmaps, background and timers that the loop
 * uses. Each frame runs checkTimer, then lockAndRender. That calls updatePlanes, drawFrame,
 * drawPlanes and movePlanesAlongPaths, then checkCollisions and handleTouch, all on the shared
 * planes vector and the locked canvas field. Mode 16 plays four levels with score targets, and
 * mode 17 uses the map chosen in GamePrefs and timed stages.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.AirControl;

import java.util.Random;
import java.util.Vector;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Milliseconds left in the current stage; checkTimer subtracts levelPhaseInterval at each
	 * spawn, so in mode 17 stage 0 (60000) with a 12000 gap ends after 5 spawns.
	 */
	private long		stageDuration;
	/**
	 * Every live sprite, read by index on the game thread; sprites leave through removePlane or
	 * when advanceLevel clears the vector.
	 */
	private Vector<MovingSprite> planes;
	/**
	 * blastBitmap is never loaded itself; chooseBlastBitmap points it at one of the three numbered
	 * blast bitmaps.
	 */
	private Bitmap		blastBitmap, highlightBitmap, warningBitmap, blastBitmap1, blastBitmap2, blastBitmap3;
	/**
	 * Canvas locked for the current frame, set in lockAndRender; checkCollisions, drawWarnings,
	 * drawPlanes and handleTouch draw on this field, so they are only valid between lock and
	 * unlock.
	 */
	private Canvas		canvas;
	private GameThread	gameThread;
	private SoundPlayer	sound;
	private Paint		paint, textPaint;
	private SurfaceHolder	surfaceHolder;

	/**
	 * Current level, 1 to 4, used in mode 16 for the map choice and score target.
	 */
	private int			level;
	private int			levelPhase;
	/**
	 * Wall-clock milliseconds of the last spawn; checkTimer spawns again once levelPhaseInterval
	 * has passed.
	 */
	private long		lastSpawnTime;
	private long		levelPhaseInterval;

	/**
	 * Stage counter that rises to at most 4; in mode 17 setStageDuration sets a duration only for
	 * stages 0 to 3.
	 */
	private int			stage;
	private boolean		gameOver;
	/**
	 * Written on the UI thread by onTouchEvent, then read and cleared on the game thread by
	 * handleTouch.
	 */
	private MotionEvent	pendingEvent;
	private long		startTime;
	private BaseMapRenderer background;
	private Context		context;
	private GamePrefs	gamePrefs;

	/**
	 * 16 selects the levelled game with score targets and goal dialogs; 17 selects the map-choice
	 * game with timed stages.
	 */
	private int			gameMode;
	/**
	 * Last nonzero angle in degrees from angleBetween, returned when a new angle cannot be
	 * computed.
	 */
	private float		lastAngle;
	private int			score;
	/**
	 * Incremented for each deep overlap checkCollisions finds; it picks the blast bitmap and ends
	 * the game when it reaches 8.
	 */
	private int			comboCount;

	/**
	 * When true, the next GameThread.run spawns one plane at once instead of waiting a full spawn
	 * gap.
	 */
	private boolean		firstSprite;
	/**
	 * Makes surfaceCreated build the thread only on the first surface creation.
	 */
	private boolean		firstTime;
	/**
	 * nanoTime taken at the start of a frame, read by updateFps and computedSleep.
	 */
	private long		currentTime;
	/**
	 * Smoothed frames per second, kept as a moving average by updateFps.
	 */
	private float		fps;
	private long		lastLoopTime;
	/**
	 * Target frame rate; at 40 each frame has a budget of 25 ms.
	 */
	private int			desiredFPS	= 40;
	/**
	 * Milliseconds left to sleep after a frame, from computedSleep; zero or negative means the
	 * frame used up its budget.
	 */
	private long		plannedMillis;

	public GameView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// This paint draws the dashed player paths and is also passed to sprite drawing.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(ScreenConfig.scaleInt(7));

		// ComposePathEffect applies the inner CornerPathEffect first, rounding path corners with
		// radius 10, then dashes the result 5 on, 5 off with phase 14.
		paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 14), new CornerPathEffect(10)));

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ScreenConfig.scale(40));

		comboCount = 0;
		firstTime = true;
		level = 1;
	}

	private void updateFps() {
		// The frame time is in nanoseconds; the instant rate 1e9/delta is blended 10% into the
		// average. For example, delta 25,000,000 gives 40, and an average of 30 becomes 27 + 4 =
		// 31.
		long delta = currentTime - lastLoopTime;

		if (delta > 0) {
			fps = (fps * 0.9f) + (1.0f / (delta * 1.0f / 1000000000.0f) * 0.1f);
		}
		lastLoopTime = System.nanoTime();

	}

	private void computedSleep() {
		long now = System.nanoTime();
		// Budget minus time used, in ms: a frame that took 10 ms gives (25,000,000 - 10,000,000) /
		// 1,000,000 = 15 ms, and an over-budget frame gives a negative value that the caller
		// skips.
		plannedMillis = ((1000000000 / desiredFPS) - (now - currentTime)) / 1000000;
	}

	/**
	 * Initialize game variables and graphics
	 */
	public void initGame(final Context context, final int mode) {

		this.context = context;
		gameMode = mode;

		// GamePrefs must be set before createBackground, which reads the chosen map from it.
		gamePrefs = GamePrefs.getInstance(context);

		surfaceHolder = getHolder();
		// Surface callbacks reach this view only from here on, so initGame must be called before
		// the surface is created for surfaceCreated to start the loop.
		surfaceHolder.addCallback(this);

		planes = new Vector<MovingSprite>();

		highlightBitmap = BitmapUtils.loadBitmap(context, R.drawable.highlighting_plane, false);
		blastBitmap1 = BitmapUtils.loadBitmap(context, R.drawable.blast1, false);
		blastBitmap2 = BitmapUtils.loadBitmap(context, R.drawable.blast2, false);
		blastBitmap3 = BitmapUtils.loadBitmap(context, R.drawable.blast3, false);
		warningBitmap = BitmapUtils.loadBitmap(context, R.drawable.warning, false);

		background = createBackground();
		sound = SoundPlayer.getInstance(context);
		gameOver = false;

		lastAngle = 0;

		score = 0;
		// Publishes the reset score so that other readers of GamePrefs see 0 for the new game.
		gamePrefs.setCurrentScore(score);
		comboCount = 0;

		// Durations and spawn gap depend on gameMode, which is set above.
		setStageDuration();
		setupLevelTimer();
		stage = 0;
		firstSprite = true;
		startTime = System.currentTimeMillis();
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		// Only logs; the play area size comes from onMeasure instead.
		System.out.println("surface changed");

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {

		// Later surface creations reuse the existing thread and start nothing.
		if (firstTime) {
			firstTime = false;
			gameThread = new GameThread(getContext());

			// In levelled mode the thread is created but not started; gameOver is set and the
			// level 1 goal dialog is shown. The context from initGame must be a FragmentActivity
			// for the cast.
			if (gameMode == 16) {
				setGameOver(true);
				final LevelGoalDialog goalDialog = new LevelGoalDialog();
				goalDialog.setLevel(1);
				goalDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "objectiveDialog");

			} else
				synchronized (holder) {
					gameThread.start();
				}
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// Clearing the flag makes the loop exit after its current frame; join is retried after
		// each interrupt until the thread ends.
		gameThread.setRunning(false);
		// The surface goes when this returns, so the thread must be done drawing on it.
		boolean retry = true;
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (final InterruptedException e) {
			}
		}
	}

	@Override
	protected void onMeasure(final int wSpec, final int hSpec) {
		// Takes the full size offered by both specs whatever their mode; later code reads these
		// sizes for edge bounces, collision margins and spawn positions.
		final int w = MeasureSpec.getSize(wSpec);
		final int h = MeasureSpec.getSize(hSpec);

		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {


		// Only the latest event is kept and it is handled on the game thread once per frame, so
		// intermediate move events between frames are dropped. A copy is kept, as the framework
		// recycles the event once this returns.
		pendingEvent = MotionEvent.obtain(event);

		return true;
	}

	private boolean hasReachedTarget() {
		if (score >= 80)
			return true;
		return false;
	}

	/**
	 * For a selected plane, getPathIndex() is the index of the current waypoint. The plane
	 * moves toward the next waypoint by getScaledSpeed() per frame, and getRemainingDistance() is
	 * the distance still left on the current segment.
	 */
	private void movePlanesAlongPaths(final Canvas canvas) {

		// Skipped in the layout editor, where no game state is loaded.
		if (isInEditMode())
			return;
		try {

			for (int i = 0; i < planes.size(); i++) {
				final MovingSprite sprite = planes.elementAt(i);

				// Only selected sprites follow a path; handleTouch selects a sprite once its path
				// has more than two points.
				if (sprite.isSelected())

				{

					// True while a waypoint lies ahead of pathIndex; otherwise the path is used up
					// and the sprite returns to free flight below.
					if ((sprite.getPathIndex() <= (sprite.getWaypoints().size() - 2))) {

						if (!sprite.isPinned()) {
							final int index = sprite.getPathIndex();
							final int next = index + 1;

							// A remaining distance of zero or less marks the start of a segment,
							// so the full length from waypoint index to next is loaded.
							if (sprite.getRemainingDistance() <= 0) {
								sprite.setRemainingDistance(distance(sprite.getWaypoints().elementAt(index), sprite.getWaypoints().elementAt(next)));

							}
							// snapToPathStart is set on touch-down; the first frame snaps the plane onto
							// the start of the path.
							if (sprite.snapToPathStart) {
								final float x = sprite.getWaypoints().elementAt(index).x;
								final float y = sprite.getWaypoints().elementAt(index).y;
								sprite.setPosX(x);
								sprite.setPosY(y);
								sprite.snapToPathStart = false;
							}
							// Steps toward the next waypoint while more than one step remains. For
							// a 30-unit segment at speed 8, remaining goes 30, 22, 14, 6, and at 6
							// the sprite advances to the next waypoint without covering those last
							// 6 units.
							if (sprite.getRemainingDistance() > sprite.getScaledSpeed()) {

								final float x = sprite.getPosX();
								final float y = sprite.getPosY();
								final float step = sprite.getScaledSpeed();

								// angleBetween returns the previous angle for a vertical segment,
								// because its dx is 0, so the heading for such a segment is the
								// one last computed.
								final float angle = (float) Math.toRadians(angleBetween(new PointF(x, y), sprite.getWaypoints().elementAt(next)));
								final float nextX = (float) (x + step * Math.cos(angle));
								final float nextY = (float) (y + step * Math.sin(angle));

								final float distToDest = distance(new PointF(x, y), sprite.getWaypoints().elementAt(next));

								final float moveDist = distance(new PointF(nextX, nextY), sprite.getWaypoints().elementAt(next));
								// The step is taken only if it brings the sprite closer to the
								// next waypoint; otherwise the sprite is nudged by 0.1 on both
								// axes.
								final boolean shouldMove = isAbove(distToDest, moveDist);

								if (shouldMove) {
									sprite.setPosX(nextX);
									sprite.setPosY(nextY);
								}

								else {
									System.out.println("hojkhn");
									final float newX = (float) (x + 0.1);
									final float newY = (float) (y + 0.1);
									sprite.setPosX(newX);
									sprite.setPosY(newY);
								}

			
								// Remaining distance drops by a full step even when the sprite was
								// only nudged.
								sprite.setRemainingDistance(sprite.getRemainingDistance() - Math.abs(sprite.getScaledSpeed()));

							} else {
								sprite.resetRemainingDistance();
								// next - index is 1, so the sprite moves on by one waypoint.
								sprite.advancePathIndex(next - index);

							}
							// Refreshed bounds are what collision, warning and touch checks use
							// next.
							sprite.updateBounds();
							if (!sprite.isHighlighted()) {
								sprite.getPath().setLastPoint(sprite.getPosX(), sprite.getPosY());
							}

							sprite.drawRotated(angleBetween(new PointF(sprite.getPosX(), sprite.getPosY()), sprite.getWaypoints().elementAt(next)), canvas, paint);
						} else if (sprite.getType() == 0) {
							final HelicopterSprite hopper = (HelicopterSprite) sprite;
							hopper.draw(canvas, paint);
							if (sprite.isFinished()) {
								sprite.resetTicks();
								removePlane(i);
							}
							sprite.tick();
						}

						else {

							// Other pinned sprites jump one waypoint per frame along the points
							// added by background.addWaypoints until the background reports
							// arrival.
							final float x = sprite.getWaypoints().elementAt(sprite.getPathIndex()).x;
							final float y = sprite.getWaypoints().elementAt(sprite.getPathIndex()).y;
							sprite.setPosX(x);
							sprite.setPosY(y);

							sprite.updateBounds();
							sprite.incrementPathIndex();

							sprite.draw(canvas, paint);
							if (background.hasArrived(sprite)) {
								if (sprite.isFinished()) {
									removePlane(i);
								}

								sprite.tick();
							}

						}
					} else {

						// Returns from the whole pass, so sprites later in the list are not
						// handled this frame.
						if (sprite.getPathIndex() > sprite.getWaypoints().size())
							return;

						// Velocity comes from the last segment, scaled: last x 100 after 110 gives
						// velocityX = scale(-10). An axis with no change uses the positive scaled
						// speed.
						if ((sprite.getWaypoints().size() > 2)) {

							// use the last two points to set the velocity

							if ((sprite.getWaypoints().lastElement().x < sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).x))
								sprite.setVelocityX(ScreenConfig.scale((int) (sprite.getWaypoints().lastElement().x - sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).x)));
							else if (sprite.getWaypoints().lastElement().x > sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).x)
								sprite.setVelocityX(ScreenConfig.scale((int) (sprite.getWaypoints().lastElement().x - sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).x)));
							else
								sprite.setVelocityX(sprite.getScaledSpeed());

							if ((sprite.getWaypoints().lastElement().y < sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).y))
								sprite.setVelocityY(ScreenConfig.scale((int) (sprite.getWaypoints().lastElement().y - sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).y)));
							else if (sprite.getWaypoints().lastElement().y > sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).y)
								sprite.setVelocityY(ScreenConfig.scale((int) (sprite.getWaypoints().lastElement().y - sprite.getWaypoints().elementAt(sprite.getWaypoints().size() - 2).y)));
							else
								sprite.setVelocityY(sprite.getScaledSpeed());

						} else {
							// With two or fewer points the sprite leaves moving up and to the left
							// at its speed.
							sprite.setVelocityX(-sprite.getScaledSpeed());
							sprite.setVelocityY(-sprite.getScaledSpeed());
						}

						// Deselecting hands the sprite back to updatePlanes; the path and
						// waypoints are emptied for the next drag.
						sprite.setSelected(false);
						sprite.getPath().reset();
						sprite.resetPathIndex();
						sprite.getWaypoints().clear();

					}
				}

			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	private void removePlane(final int i) {
		planes.remove(i);
	}

	private void buildPaths()

	{
		try {
			for (int k = 0; k < planes.size(); k++) {
				final MovingSprite s = planes.elementAt(k);
				// Each frame the path is rebuilt from the current waypoint onward, so it shrinks
				// as the sprite advances.
				s.getPath().reset();

				if (s.getPathIndex() < s.getWaypoints().size()) {
					float lastX = s.getWaypoints().elementAt(planes.elementAt(k).getPathIndex()).x;
					float lastY = s.getWaypoints().elementAt(planes.elementAt(k).getPathIndex()).y;
					s.getPath().moveTo(lastX, lastY);

					lastX = s.getWaypoints().elementAt(planes.elementAt(k).getPathIndex()).x;
					lastY = s.getWaypoints().elementAt(planes.elementAt(k).getPathIndex()).y;

					// The loop stops before the last two waypoints, so those are never part of the
					// drawn curve.
					for (int i = s.getPathIndex() + 1; i < s.getWaypoints().size() - 2; i++) {
						// While the sprite uses its alt image and background.isTouched is false
						// for the waypoint, the point only extends the curve. Otherwise, or when
						// isTouched is true, the landing branch runs.
						if (!background.isTouched(s, s.getWaypoints().elementAt(i).x, s.getWaypoints().elementAt(i).y) && s.isUsingAltImage()) {

							if (!s.isPinned()) {

								final float curX = s.getWaypoints().elementAt(i).x;
								final float curY = s.getWaypoints().elementAt(i).y;
								// Curves run through midpoints with the previous point as control:
								// last (0,0) and current (10,20) give control (0,0) and end
								// (5,10), which smooths the drawn line.
								s.getPath().quadTo(lastX, lastY, (curX + lastX) / 2, (curY + lastY) / 2);

								lastX = curX;
								lastY = curY;
							}
						} else {
							s.setHighlighted(false);

							if (s.getType() == 0) {

								// A type 0 sprite lands once its path index is within five points
								// of the last waypoint.
								if (s.getPathIndex() + 5 >= s.getWaypoints().size() - 1) {

									// The isPinned check makes each landing score and play its
									// sound only once.
									if (!s.isPinned()) {
										sound.playLanded();
										s.setPinned(true);
										addScore(s);
										gamePrefs.setCurrentScore(score);
									}
								}
							}

							else

							if (background.isInsideBounds(s, s.getPosX(), s.getPosY()) || (s.getPathIndex() == s.pathEndIndex && s.pathEndIndex > 0)) {

								if (!s.isPinned()) {
									sound.playLanded();
									s.setPinned(true);
									addScore(s);
									gamePrefs.setCurrentScore(score);
								}

							}
							// Runs once per drag, because the alt image is set on touch-down and
							// cleared here, so addWaypoints extends the path only once.
							if (s.isUsingAltImage()) {
								sound.playRunway();
								background.addWaypoints(s);
								s.setUseAltImage(false);
							}
							final float curX = s.getWaypoints().elementAt(i).x;
							final float curY = s.getWaypoints().elementAt(i).y;
							s.getPath().quadTo(lastX,

							lastY, (curX + lastX) / 2,

							(curY + lastY) / 2);
							lastX = curX;
							lastY = curY;
						}
					}
				}
			}
		} catch (final Exception e) {
			System.out.println("exception");
		}

	}

	private void updatePlanes() {
		// Only free-flying (unselected) sprites move here; bounds are refreshed before the move,
		// so they trail the position by one frame.
		for (int i = 0; i < planes.size(); i++) {
			final MovingSprite sprite = planes.elementAt(i);
			if (!sprite.isSelected()) {
				sprite.updateBounds();

				sprite.moveX(sprite.getVelocityX());
				sprite.moveY(sprite.getVelocityY());

				// A sprite more than 20 scaled units past the left or right edge reverses its
				// horizontal velocity; the same rule applies vertically below.
				if (sprite.getPosX() >= getMeasuredWidth() + ScreenConfig.scaleWidth(20) || sprite.getPosX() <= ScreenConfig.scaleWidth(-20))
					sprite.reverseVelocityX();

				if (sprite.getPosY() >= (getMeasuredHeight() + ScreenConfig.scaleHeight(20)) || sprite.getPosY() <= ScreenConfig.scaleHeight(-20))
					sprite.reverseVelocityY();
			}
		}

	}

	/**
	 * Detect crashes between planes whose bounds overlap deeply enough and
	 * draw the blast over them
	 */
	private void checkCollisions() {
		// Skipped in the layout editor.
		if (isInEditMode())
			return;
		for (int i = 0; i < planes.size(); i++) {
			final MovingSprite sprite = planes.elementAt(i);
			// Each unordered pair is tested once, because k starts after i.
			for (int k = i + 1; k < planes.size(); k++) {
				final MovingSprite sprite1 = planes.elementAt(k);
				if (RectF.intersects(sprite.getBounds(), sprite1.getBounds())) {

					if (!sprite.isPinned() && !sprite1.isPinned()) {

						// Margins are 3.9% of width and 6.51% of height; on a 1280-wide view
						// horizDelta is 49.92.
						final float horizDelta = (float) (getMeasuredWidth() * .039);
						final float verticalDelta = (float) (getMeasuredHeight() * .0651);

						// A crash needs every edge gap of the pair to reach these margins, not
						// merely a bounds intersection.
						if (Math.abs(sprite.getBounds().right - sprite1.getBounds().left) >= horizDelta && Math.abs(sprite.getBounds().left - sprite1.getBounds().right) >= horizDelta

						&& Math.abs(sprite.getBounds().top - sprite1.getBounds().bottom) >= verticalDelta

						&& Math.abs(sprite.getBounds().bottom - sprite1.getBounds().top) >= verticalDelta) {

							// This stops movement and drawing in lockAndRender, but collision
							// checks continue each frame. comboCount therefore rises by one per
							// frame while the overlap lasts, and the game ends on the ninth such
							// frame.
							gameOver = true;

							// The bitmap is chosen from comboCount before the increment, so the
							// blast changes as the count rises.
							chooseBlastBitmap(sprite);
							canvas.drawBitmap(blastBitmap, null, sprite.getBounds(), textPaint);
							canvas.drawBitmap(blastBitmap, null, sprite1.getBounds(), textPaint);

							if (comboCount == 8) {
								sound.playCrashLand();
								stopThread();
								gamePrefs.setGameOver(true);
								((AirControl) context).showGameOver();
							}

							comboCount++;

						}

					}
				}
			}
		}

	}

	/**
	 * Draw collision warnings
	 */
	private void drawWarnings() {

		if (isInEditMode())
			return;
		// Any bounds intersection of two unpinned sprites draws warnings and plays the sound, and
		// this repeats every frame while they overlap.
		for (int i = 0; i < planes.size(); i++) {
			final MovingSprite sprite = planes.elementAt(i);
			for (int k = i + 1; k < planes.size(); k++) {
				final MovingSprite sprite1 = planes.elementAt(k);
				if (RectF.intersects(sprite.getBounds(), sprite1.getBounds())) {
					if (!sprite.isPinned() && !sprite1.isPinned()) {

						canvas.drawBitmap(warningBitmap, null, sprite.getBounds(), paint);

						canvas.drawBitmap(warningBitmap, null, sprite1.getBounds(), paint);
						sound.playProximityWarning();
					}
				}
			}
		}
	}

	/**
	 * Create the proper map based on the user's selection or the current level
	 * 
	 * @return the background created for this game
	 */
	private BaseMapRenderer createBackground() {

		// Stays null when no case matches, for example a map name other than the four listed in
		// mode 17, or a level outside 1 to 4 in mode 16.
		BaseMapRenderer baseMap = null;

		final String map = gamePrefs.getMap();

		// In mode 17 the map comes from the saved name; in mode 16 it comes from the level.
		if ((map.equals("green field") && gameMode == 17) || (level == 1 && gameMode == 16))

			baseMap = new GreenfieldLevel(getResources(), getContext());

		else if ((map.equals("town hall") && gameMode == 17) || (level == 2 && gameMode == 16)) {

			baseMap = new TownHallLevel(getResources(), getContext());

		} else if ((map.equals("ocean") && gameMode == 17) || (level == 3 && gameMode == 16)) {
			baseMap = new OceanShipLevel(getResources(), getContext());

		} else if ((map.equals("desert") && gameMode == 17) || (level == 4 && gameMode == 16)) {

			baseMap = new DesertMapRenderer(getResources(), getContext());

		}

		return baseMap;
	}

	private void chooseBlastBitmap(final MovingSprite sprite) {
		// Counts 0 to 3 use blastBitmap3, 4 to 7 blastBitmap2, and 8 or more blastBitmap1.
		if (comboCount >= 0 && comboCount < 4)
			blastBitmap = blastBitmap3;
		else if (comboCount >= 4 && comboCount < 8)
			blastBitmap = blastBitmap2;
		else
			blastBitmap = blastBitmap1;

	}

	private void drawFrame(final Canvas canvas) {
		if (isInEditMode())
			return;

		background.drawBackground(getMeasuredWidth(), getMeasuredHeight(), canvas);

		// The score text sits at 1.5% of width and 7.22% or 5.85% of height, depending on the
		// screen check.
		if (BitmapUtils.isScreen720(getContext()))
			canvas.drawText("Score " + score, (float) (getMeasuredWidth() * .0150), (float) (getMeasuredHeight() * .0722), textPaint);
		else
			canvas.drawText("Score " + score, (float) (getMeasuredWidth() * .0150), (float) (getMeasuredHeight() * .0585), textPaint);

		for (int i = 0; i < planes.size(); i++) {
			final MovingSprite sprite = planes.elementAt(i);

			if (!sprite.isSelected()) {
				background.placeSprite(sprite);
				// Start and end differ by one scaled unit on each axis, so the base angle is atan2
				// of those units, 45 degrees when the two scales match. The velocity signs then
				// pick the quadrant.
				final PointF start = new PointF(sprite.getBounds().centerX(), sprite.getBounds().centerY());
				final PointF end = new PointF(sprite.getBounds().centerX() + ScreenConfig.scaleWidth(1), sprite.getBounds().centerY() + ScreenConfig.scaleHeight(1));
				final float rotationAngle = angleBetween(start, end);

				if (sprite.getVelocityX() >= 0 && sprite.getVelocityY() >= 0) {
					sprite.drawRotated(rotationAngle, canvas, paint);
				} else if (sprite.getVelocityX() >= 0 && sprite.getVelocityY() < 0) {
					sprite.drawRotated(-rotationAngle, canvas, paint);
				} else if (sprite.getVelocityX() < 0 && sprite.getVelocityY() >= 0) {
					sprite.drawRotated(-(rotationAngle + 180), canvas, paint);
				} else if (sprite.getVelocityX() < 0 && sprite.getVelocityY() < 0) {
					sprite.drawRotated((rotationAngle + 180), canvas, paint);
				}

			}

		}
		// Warnings are drawn over the sprites, and buildPaths must run before the paths are drawn,
		// since it rebuilds them.
		drawWarnings();

		buildPaths();
		for (int k = 0; k < planes.size(); k++) {

			canvas.drawPath(planes.elementAt(k).getPath(), paint);
		}
	}

	/**
	 * Draw the planes that are currently highlighted
	 */
	private void drawPlanes() {

		// Skipped in the layout editor.
		if (isInEditMode())
			return;
		for (int i = 0; i < planes.size(); i++) {

			if (planes.elementAt(i).isHighlighted()) {
				// The cast makes the HelicopterSprite overload of drawSprite be chosen at compile
				// time for type 0.
				if (planes.elementAt(i).getType() == 0)
					background.drawSprite(((HelicopterSprite) planes.elementAt(i)), this.canvas);
				else
					background.drawSprite(planes.elementAt(i), canvas);
			}
		}

	}

	/**
	 * Get angle between two points in order to rotate the sprite to the correct
	 * angle
	 */
	private float angleBetween(final PointF p1, final PointF pZero) {
		float angle;

		// A zero dx (vertical line) returns the stored angle instead of computing one.
		if (pZero.x - p1.x != 0)

		{
			angle = (float) Math.atan2(pZero.y - p1.y, pZero.x - p1.x);
		} else {
			return lastAngle;
		}

		// Results are in degrees from -180 to 180: (0,0) to (10,10) gives 45. An exact 0 also
		// returns the stored angle, so a true heading of 0 reads as the previous one.
		if (Math.toDegrees(angle) != 0) {
			lastAngle = (float) Math.toDegrees(angle);
			return (float) Math.toDegrees(angle);
		} else {
			return lastAngle;
		}

	}

	private void setStageDuration() {
		// Mode 17 stages last 60, 90, 450 and 600 seconds of spawn gaps; other modes use 120
		// seconds, which is 20 spawns at a 6000 gap.
		if (gameMode == 17) {
			if (stage == 0) {
				stageDuration = 60000;

			} else if (stage == 1) {
				stageDuration = 90000;
			} else if (stage == 2) {
				stageDuration = 450000;
			} else if (stage == 3) {
				stageDuration = 600000;
			}

		} else
			stageDuration = 120000;

	}

	private float distance(final PointF p1, final PointF p2) {
		final float dx = p1.x - p2.x;
		final float dy = p1.y - p2.y;
		// Plain Euclidean distance: (0,0) to (3,4) gives 5.
		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}

	/**
	 * 
	 * @param f1
	 *            the first distance
	 * @param f2
	 *            the second distance
	 * 
	 * @return true if f1 is bigger than f2
	 */
	private boolean isAbove(final float f1, final float f2) {

		if (f1 > f2)
			return true;
		else
			return false;

	}

	public void restart() {
		// A Java Thread cannot be started twice, so a fresh GameThread is built for each restart.
		gameThread = new GameThread(getContext());

		synchronized (surfaceHolder) {
			gameThread.start();
		}

		lastSpawnTime = System.currentTimeMillis();

	}

	public void stopThread() {

		// Only clears the flag; the loop stops after its current frame and this call does not wait
		// for it.
		gameThread.setRunning(false);
	}

	public void release() {
		if (blastBitmap != null) {
			blastBitmap.recycle();
			blastBitmap = null;
		}

		// These bitmaps and the background are dereferenced without checks, so release must follow
		// initGame.
		blastBitmap1.recycle();
		blastBitmap1 = null;
		blastBitmap2.recycle();
		blastBitmap2 = null;
		blastBitmap3.recycle();
		blastBitmap3 = null;
		highlightBitmap.recycle();
		highlightBitmap = null;
		warningBitmap.recycle();
		warningBitmap = null;
		resetPlanes();
		background.release();

	}

	private void resetPlanes() {
		// Only recycles sprite images; the sprites stay in planes.
		for (int i = 0; i < planes.size(); i++) {
			planes.elementAt(i).recycleImages();
		}

	}

	
	public boolean isGameOver() {
		return gameOver;
	}

	
	public void setGameOver(final boolean gameOver) {
		this.gameOver = gameOver;
	}

	public boolean isThreadRunning() {
		// Reports the running flag, which may be false while the thread is still finishing a
		// frame.
		if (gameThread.isRunning())
			return true;
		return false;
	}



	private void handleTouch() {

		// At most one touch is handled per frame, so each frame adds at most one waypoint.
		if (pendingEvent == null)
			return;

		final MotionEvent event = pendingEvent;
		pendingEvent = null;
		final float motionX = event.getX();
		final float motionY = event.getY();

		for (int i = 0; i < planes.size(); i++) {
			final MovingSprite sprite = planes.elementAt(i);

			if (sprite.getBounds().contains(motionX, motionY)) {
				// A new drag may start only on an unpinned sprite and only when no other sprite is
				// highlighted, so one path is drawn at a time.
				if (!sprite.isPinned() && noneActive()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						sprite.setHighlighted(true);
						sprite.getPath().reset();
						sprite.getWaypoints().clear();
						sprite.setUseAltImage(true);
						sprite.pathEndIndex = 0;
						sound.playPlane();
					}
				}
			}
			if (sprite.isHighlighted()) {
				if (!sprite.isPinned()) {
					// Every handled event of a highlighted sprite adds a waypoint; after a down
					// and two moves there are 3 points, and the second move selects it.
					sprite.getWaypoints().add(new PointF(motionX, motionY));

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						sprite.setSelected(false);
						sprite.resetRemainingDistance();
						sprite.resetPathIndex();
						// Path index and remaining distance restart, and movePlanesAlongPaths
						// snaps the sprite to the first point.
						sprite.snapToPathStart = true;
						canvas.drawBitmap(highlightBitmap, null, sprite.getBounds(), paint);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						if (sprite.getWaypoints().size() > 2) {
							sprite.setSelected(true);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						sprite.setHighlighted(false);
						sprite.finishDrag();

					}
				}
			}

		}

	}

	private boolean noneActive() {
		// Returns true for an empty list.
		for (int i = 0; i < planes.size(); i++) {
			if (planes.elementAt(i).isHighlighted())
				return false;
		}

		return true;
	}

	class GameThread extends Thread {
		/**
		 * volatile so a change made by the UI thread through setRunning is seen by the loop.
		 */
		volatile boolean	running	= true;

		public GameThread(final Context context) {

			// setWillNotDraw here acts on the enclosing view, not on the thread.
			setWillNotDraw(false);
		}

		@Override
		public void run() {
			// The spawn timer restarts whenever the thread starts; a first plane appears only when
			// firstSprite is set.
			lastSpawnTime = System.currentTimeMillis();
			if (firstSprite) {
				spawnPlane();
				firstSprite = false;
			}

			currentTime = System.nanoTime();

			lastLoopTime = currentTime;

			while (running) {
				updateFps();
				checkTimer();

				lockAndRender();
				
			}
		}

		private void lockAndRender() {
			// When lockCanvas returns null nothing is drawn and no sleep happens, so the loop
			// tries again at once.
			canvas = surfaceHolder.lockCanvas(null);
			if (canvas != null) {
				// Once gameOver is set, sprites stop moving and drawing, but collisions and
				// touches are still processed below.
				if (!gameOver) {

					updatePlanes();
					drawFrame(canvas);
					drawPlanes();
					movePlanesAlongPaths(canvas);
					hasReachedTarget();

				}
				checkCollisions();

				handleTouch();
				surfaceHolder.unlockCanvasAndPost(canvas);
				try {
					computedSleep();

					if (plannedMillis > 0)
						Thread.sleep(plannedMillis);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}

				// Frame time is taken after the sleep, so computedSleep measures the next frame's
				// work only.
				currentTime = System.nanoTime();

			}
		}

		private void checkTimer() {
			// Each spawn uses up one gap of the stage: a 6000 gap takes 6000 from stageDuration.
			if (System.currentTimeMillis() - lastSpawnTime >= levelPhaseInterval) {
				spawnPlane();
				lastSpawnTime = System.currentTimeMillis();

				stageDuration = stageDuration - levelPhaseInterval;

			}

			if (stageDuration <= 0) {
				// Each stage change shortens the spawn gap by 1 s in levelled mode, or by 3 s
				// otherwise, for at most four changes. Starting from 12 s, the gap stops at 3 s
				// after three cuts.
				if (stage < 4) {
					shortenSpawnInterval();

					stage++;
					setStageDuration();
				}
			}

			// Only mode 16 can complete a level; advanceLevel then stops this thread.
			if (isLevelComplete()) {
				advanceLevel();

			}
		}

		public void setRunning(final boolean run) {
			running = run;
		}

		public boolean isRunning() {
			return running;
		}

	}

	public void spawnPlane() {

		// Three kinds are equally likely: 0 helicopter, 1 small plane, and any other value a
		// jumbo.
		final Random r = new Random();

		// create 3 types of planes
		final int plane = r.nextInt(3);

		switch (plane) {

		case 0:
			final HelicopterSprite hopper;
			// Measured width and height are passed, so spawning needs the view laid out.
			hopper = new HelicopterSprite(getResources(), gamePrefs, getMeasuredWidth(), getMeasuredHeight(), getContext(), level, gameMode);
			hopper.swapFrame();
			hopper.randomizePosition();
			planes.add(hopper);
			break;
		case 1:

			final SmallPlaneSprite pSmall = new SmallPlaneSprite(getResources(), gamePrefs, getMeasuredWidth(), getMeasuredHeight(), getContext(), level, gameMode);
			pSmall.randomizePosition();
			planes.add(pSmall);
			break;

		default:

			final JumboPlaneSprite pJumbo = new JumboPlaneSprite(getResources(), gamePrefs, getMeasuredWidth(), getMeasuredHeight(), getContext(), level, gameMode);
			pJumbo.randomizePosition();
			planes.add(pJumbo);
			break;
		}

	}

	public long getElapsedMinutes() {

		// Integer minutes since initGame: 150000 ms gives 2.
		final long diff = System.currentTimeMillis() - startTime;
		return diff / 60000;
	}

	public int getGameMode() {
		return gameMode;
	}

	private void shortenSpawnInterval() {
		// Levelled mode takes 1 s off per stage change with no floor; with at most four changes,
		// 6000 falls to 2000.
		if (gameMode == 16)
			levelPhaseInterval -= 1000;
		else if (levelPhaseInterval > 3000)
			// The gap never falls to 0, which would spawn a plane each frame.
			levelPhaseInterval -= 3000;

	}

	private void setupLevelTimer() {

		if (gameMode == 16) {
			// The levelled timer always starts from level 1 here.
			level = 1;

			levelPhaseInterval = 6000;
		}

		else if (gameMode == 17) {

			levelPhaseInterval = 12000;

		}

	}

	private boolean isLevelComplete() {

		if (gameMode == 16) {
			return reachedLevelScore();
		}

		else
			return false;
	}

	/**
	 * 
	 * @return true when a level has been completed
	 */
	private boolean reachedLevelScore() {

		// Score is not reset between levels, so the targets are cumulative; level 4 ends the game
		// at 700.
		switch (level) {

		case 1:
			if (score >= 100)
				return true;
			break;
		case 2:
			if (score >= 250)
				return true;

			break;
		case 3:
			if (score >= 450)
				return true;
			break;
		case 4:
			if (score >= 700)
				return true;
			break;

		}
		return false;
	}

	private void advanceLevel() {
		// Stopping the loop here means the next level runs on a new thread.
		gameOver = true;
		stopThread();

		if (gameMode == 16) {

			if (level < 4) {
				level++;
				setGameOver(true);
				resetPlanes();
				// Sprites are removed and the background is released and set to null;
				// setupNextLevel must rebuild the background before the loop draws again.
				planes.removeAllElements();

				background.release();
				background = null;

				final LevelGoalDialog goalDialog = new LevelGoalDialog();
				goalDialog.setLevel(level);

				goalDialog.show(((AirControl) context).getSupportFragmentManager(), "objective");

				// The spawn interval is reset for the new level. stage and its duration are only
				// reset later in setupNextLevel.
				levelPhaseInterval = 6000;

			}

			else

			post(new Runnable() {

				// post runs the dialog on the UI thread, since this method runs on the game
				// thread.
				@Override
				public void run() {

					new CompletionDialog(getContext()).show();

				}
			});
		}

	}

	private void addScore(final MovingSprite s) {
		// Mode 17 adds 1 for every landing, whatever the sprite type.
		if (gameMode == 17)
			score++;
		else if (gameMode == 16)

		{
			// In levelled mode, planes of type 0 or type 2 count double.
			if (s.getType() == 2 || s.getType() == 0)
				score += 2;

			else
				score++;

		}

	}

	public void setupNextLevel() {
		// Restarts the stage timing for the new level and makes the next thread run spawn a plane
		// at once.
		stage = 0;
		setStageDuration();
		background = createBackground();

		firstSprite = true;

	}
	
	public int getLevel(){
		
		return level;
	}

}

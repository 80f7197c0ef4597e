package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Random;
import java.util.Vector;

/**
 * Base for on-screen sprites: holds position, bounds, waypoints, path index, shrink animation and the
 * two bitmaps.
 */
public abstract class MovingSprite {

	protected Context context;

	private Bitmap altImage;
	private Bitmap normalImage;

	protected BitmapFactory.Options decodeOptions;

	private int angle;
	protected Resources resources;
	protected int level;
	protected int gameMode;
	protected int screenWidth;
	protected int screenHeight;

	private RectF bounds;
	private RectF drawRect;
	private Path path;
	private Vector<PointF> waypoints;

	protected float velocityX;
	protected float velocityY;

	protected int maxTicks;
	protected float speed;
	protected int type;

	private float remainingDistance;

	private boolean selected;
	private boolean highlighted;
	private boolean useAltImage;
	private boolean pinned;

	private int pathIndex;
	protected int pathIndexDelay;

	private float scaleX;
	private float scaleY;

	protected int depth;
	private int targetX;
	private int targetY;

	private int frameCount;
	private int tickCount;

	private float posX;
	private float posY;

	private Vector<PointF> trail;

	public boolean snapToPathStart;

	public int waypointIndex;

	/**
	 * Index of the last point of the drawn path, set when the drag ends; a plane whose path ends
	 * in its landing zone lands on reaching it. 0 while a path is being drawn.
	 */
	public int pathEndIndex;

	protected abstract void prepare(String name);

	protected abstract void prepare(Context context);

	MovingSprite(Resources resources, int screenWidth, int screenHeight, Context context,
			int level, int gameMode) {
		this.pathIndex = 0;
		snapToPathStart = true;
		this.resources = resources;
		selected = false;
		this.level = level;
		this.gameMode = gameMode;
		highlighted = false;
		bounds = new RectF();
		path = new Path();
		waypoints = new Vector<PointF>();
		// Starts on the alt image; updateBounds always uses altImage size, so it must be set
		// before bounds are computed.
		useAltImage = true;
		pinned = false;
		this.type = 0;
		drawRect = new RectF();
		scaleX = 1.0f;
		scaleY = 1.0f;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		trail = new Vector<PointF>();
		this.context = context;
		// pathIndexDelay starts at 1 and is reset to 0 by any change of the path index.
		pathIndexDelay = 1;

		decodeOptions = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 but drops alpha.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	public void randomizePosition() {
		Random rand = new Random();
		// Spawns on a random screen edge: left, right, top or bottom, at a random spot along that
		// edge.
		switch (rand.nextInt(4)) {

		case 0:
			posX = ScreenConfig.scaleWidth(10.0f);
			posY = rand.nextInt(screenHeight);
			break;

		case 1:

			posX = screenWidth;
			posY = rand.nextInt(screenHeight);
			break;

		case 2:

			posY = ScreenConfig.scaleHeight(10.0f);
			posX = rand.nextInt(screenWidth);
			break;

		case 3:

			posY = screenHeight;
			posX = rand.nextInt(screenWidth);
			break;
		}
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public RectF getBounds() {
		return bounds;
	}

	public void updateBounds() {
		if (BitmapUtils.isScreen720(context)) {
			// Bounds are the alt image size with its top-left offset from the position: 37 by 43
			// px on 720 screens, or 3.9% of width and 6.51% of height elsewhere.
			bounds.set(posX - 37, posY - 43, posX + altImage.getWidth() - 37, posY
					+ altImage.getHeight() - 43);
		} else {
			bounds.set((float) (posX - (screenWidth * 0.039)), (float) (posY - (screenHeight * 0.0651)),
					(float) (posX + altImage.getWidth() - (screenWidth * 0.039)), (float) (posY
							+ altImage.getHeight() - (screenHeight * 0.0651)));
		}
	}

	public boolean isSelected() {
		if (selected)
			return true;
		return false;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public void moveX(float by) {
		posX += by;
	}

	public void moveY(float by) {
		posY += by;
	}

	public void reverseVelocityX() {
		velocityX = -velocityX;
	}

	public void setVelocityX(float vx) {
		// Any value above 1, or exactly 0, becomes +speed scaled; the 0 test in the else-if is
		// never reached, so 0 never gives a negative speed.
		if (vx > 1.0f || vx == 0.0f) {
			velocityX = ScreenConfig.scale(speed);
		} else if (vx < -1.0f || vx == 0.0f) {
			// Values below -1 are clamped to -speed scaled; values in [-1, 1] except 0 are kept
			// as given.
			velocityX = ScreenConfig.scale(-speed);
		} else {
			velocityX = vx;
		}
	}

	public float getVelocityX() {
		return velocityX;
	}

	public void reverseVelocityY() {
		velocityY = -velocityY;
	}

	public void setVelocityY(float vy) {
		if (vy > 1.0f || vy == 0.0f) {
			velocityY = ScreenConfig.scale(speed);
		} else if (vy < -1.0f || vy == 0.0f) {
			velocityY = ScreenConfig.scale(-speed);
		} else {
			velocityY = vy;
		}
	}

	public float getVelocityY() {
		return velocityY;
	}

	public boolean isHighlighted() {
		if (highlighted)
			return true;
		return false;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public RectF getDrawRect() {
		return drawRect;
	}

	public Bitmap getImage() {
		if (isUsingAltImage()) {
			return altImage;
		}
		return normalImage;
	}

	public boolean isUsingAltImage() {
		return useAltImage;
	}

	public void setUseAltImage(boolean useAltImage) {
		this.useAltImage = useAltImage;
	}
	
	/**
	 * Ends a drag. The path goes on two more steps the way the finger last moved: GameView looks
	 * at a path's points up to the third from its end, and so also at the point where the drag
	 * ended, and the plane leaves the path with the same heading.
	 */
	public void finishDrag() {
		pathEndIndex = waypoints.size() - 1;
		PointF end = waypoints.lastElement();
		PointF before = waypoints.size() > 1 ? waypoints.elementAt(waypoints.size() - 2) : end;
		for (int i = 1; i <= 2; i++) {
			waypoints.add(new PointF(end.x + i * (end.x - before.x), end.y + i * (end.y - before.y)));
		}
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void drawRotated(float angle, Canvas canvas, Paint paint) {
		canvas.save();
		canvas.rotate(angle, getBounds().centerX(), getBounds().centerY());
		canvas.drawBitmap(getImage(), null, getBounds(), paint);
		canvas.restore();
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		// Scale is applied about the bounds centre before rotating, so the sprite shrinks in
		// place.
		canvas.scale(scaleX, scaleY, getBounds().centerX(), getBounds().centerY());
		drawRotated(angle, canvas, paint);
		canvas.restore();

		// shrink a little each frame until the tick limit is reached
		if (!isFinished()) {
			// Each drawn frame takes 0.1 off the scale; after 10 ticks the scale reaches about 0
			// and the sprite vanishes.
			scaleX -= 0.1;
			scaleY -= 0.1;
			tick();
		}
	}

	public Path getPath() {
		return path;
	}

	public Vector<PointF> getWaypoints() {
		return waypoints;
	}

	public int getPathIndex() {
		return this.pathIndex;
	}

	public void incrementPathIndex() {
		this.pathIndex++;
		pathIndexDelay = 0;
	}

	public void advancePathIndex(int steps) {
		this.pathIndex += steps;
		pathIndexDelay = 0;
	}

	public void resetPathIndex() {
		this.pathIndex = 0;
	}

	protected void setAltImage(Bitmap altImage) {
		this.altImage = altImage;
	}

	protected void setNormalImage(Bitmap normalImage) {
		this.normalImage = normalImage;
	}

	public void tick() {
		tickCount++;
	}

	public void resetTicks() {
		tickCount = 0;
	}

	public int getType() {
		return this.type;
	}

	public void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	public int getTargetX() {
		return this.targetX;
	}

	public int getTargetY() {
		return this.targetY;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public boolean isFinished() {
		// Uses ==, so if tickCount goes past maxTicks through other tick calls, this never returns
		// true again.
		if (tickCount == maxTicks) {
			return true;
		}
		return false;
	}

	public void setAngle(int degrees) {
		this.angle = degrees;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void advanceFrame() {
		frameCount++;
	}

	public void resetFrameCount() {
		frameCount = 0;
	}

	public float getRemainingDistance() {
		return this.remainingDistance;
	}

	public void resetRemainingDistance() {
		this.remainingDistance = 0.0f;
	}

	public void setRemainingDistance(float remainingDistance) {
		this.remainingDistance = remainingDistance;
	}

	public float getScaledSpeed() {
		return ScreenConfig.scale(speed);
	}

	public void recycleImages() {
		// altImage must not be null here; normalImage may be. Both are unusable after recycle.
		altImage.recycle();
		altImage = null;

		if (normalImage != null) {
			normalImage.recycle();
			normalImage = null;
		}
	}

}

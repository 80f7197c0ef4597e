package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

/**
 * Base of the map renderers: the map and its runways, the landing zone of each kind of sprite
 * (placeSprite), the runway's approach point and heading (initMotion), and the roll after
 * touch-down that starts there. A subclass gives the base point, the zones and the images of its map.
 */
public abstract class BaseMapRenderer {
	protected Context context;
	protected int screenWidth;
	protected int screenHeight;
	protected int mapWidth;
	protected int baseX;
	protected int baseY;
	protected Bitmap mapImage;
	protected Bitmap highwayImage;
	protected Bitmap spriteImage;
	/**
	 * Set by initMotion: the point a sprite comes in over to land, and the heading away from the
	 * runway there, opposite to the roll.
	 */
	protected float spawnX;
	protected float spawnY;
	protected float spawnAngle;

	public BaseMapRenderer(Resources resources, Context context) {
		this.context = context;
		screenWidth = resources.getDisplayMetrics().widthPixels;
		screenHeight = resources.getDisplayMetrics().heightPixels;
		// The map starts as wide as the screen.
		mapWidth = screenWidth;
		spriteImage = BitmapUtils.loadBitmap(context, R.drawable.highlighting_plane, false);
		// Runs from the base constructor, so a subclass's field initializers and constructor body
		// have not run yet when computeBase is called.
		computeBase();
	}

	protected abstract void computeBase();

	protected abstract void loadBitmaps();

	/**
	 * Sets the sprite's landing zone (draw rect), its target corner and its roll heading (angle).
	 */
	public abstract void placeSprite(MovingSprite sprite);

	/**
	 * The approach point is the middle of the runway's end at the target, and the runway runs
	 * from it to the left.
	 */
	protected void initMotion(MovingSprite sprite) {
		spawnX = sprite.getTargetX();
		spawnY = sprite.getDrawRect().centerY();
		spawnAngle = 0;
	}

	/**
	 * Adds the runway roll after touch-down: a point a pixel from the approach point along the
	 * runway, for its length. A helicopter (type 0) lands on its pad, with no roll.
	 */
	public void addWaypoints(MovingSprite sprite) {
		// Marks the last waypoint of the drawn path before the roll is appended. An empty list
		// gives -1.
		sprite.waypointIndex = sprite.getWaypoints().size() - 1;
		if (sprite.getType() == 0)
			return;
		initMotion(sprite);
		// spawnAngle points away from the runway, so adding 180 gives the roll heading. With 0,
		// cos is -1, and a 120-pixel-wide zone adds 120 points from spawnX-1 to spawnX-120 at
		// spawnY.
		double roll = Math.toRadians(spawnAngle + 180);
		// The width is truncated. A zone under 1 pixel wide adds no roll.
		for (int i = 1; i <= (int) sprite.getDrawRect().width(); i++) {
			sprite.getWaypoints().add(new PointF((float) (spawnX + i * Math.cos(roll)), (float) (spawnY + i * Math.sin(roll))));
		}
	}

	/**
	 * Whether a point of a drawn path reaches the landing zone.
	 */
	public boolean isTouched(MovingSprite sprite, float x, float y) {
		return sprite.getDrawRect().contains(x, y);
	}

	/**
	 * Whether the sprite, at this point, is over its landing zone.
	 */
	public boolean isInsideBounds(MovingSprite sprite, float x, float y) {
		return sprite.getDrawRect().contains(x, y);
	}

	/**
	 * True a step before the end of the roll, while the landed sprite is still on its path.
	 */
	public boolean hasArrived(MovingSprite sprite) {
		PointF last = sprite.getWaypoints().lastElement();
		// Roll points are a pixel apart, so within 2 pixels on both axes means the last or
		// next-to-last point.
		return Math.abs(sprite.getPosX() - last.x) < 2 && Math.abs(sprite.getPosY() - last.y) < 2;
	}

	public void drawBackground(int width, int height, Canvas canvas) {
		// The map is stretched to width x height. The highway image is drawn unscaled at the
		// origin.
		canvas.drawBitmap(mapImage, null, new Rect(0, 0, width, height), null);
		canvas.drawBitmap(highwayImage, 0, 0, null);
	}

	/**
	 * Shows the landing zone of the sprite being steered.
	 */
	public void drawSprite(MovingSprite sprite, Canvas canvas) {
		canvas.drawBitmap(spriteImage, null, sprite.getDrawRect(), null);
	}

	public void drawSprite(HelicopterSprite sprite, Canvas canvas) {
		// The cast selects the MovingSprite overload. Without it this call would resolve to itself
		// and recurse.
		drawSprite((MovingSprite) sprite, canvas);
	}

	public void release() {
		// All three bitmaps must be set before this call. Recycled bitmaps can no longer be drawn.
		mapImage.recycle();
		highwayImage.recycle();
		spriteImage.recycle();
	}
}

/*
 * Places, routes and hit-tests sprites on the desert map by overriding BaseMapRenderer hooks.
 * computeBase sets the map origin (baseX, baseY), which placeSprite reads for types 1 and 0, and
 * for type 2 on screens that are not 720. Each placement branch has a fixed-pixel layout for 720
 * screens and a scaled layout for all others. Type 1 gets its own vertical waypoints, touch band,
 * inside test and arrival check, while other types fall through to the base class. initMotion
 * fills the spawn fields for types 2 and 1 only.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

public class DesertMapRenderer extends BaseMapRenderer {

	public DesertMapRenderer(Resources resources, Context context) {
		super(resources, context);
		// loadBitmaps reads the context field, so it runs here, after the super constructor call.
		loadBitmaps();
	}

	@Override
	protected void computeBase() {
		// A 720 screen uses a fixed pixel origin; other screens scale reference values, with x
		// scaled by scale and y scaled by scaleHeight.
		if (BitmapUtils.isScreen720(context)) {
			baseX = 270;
			baseY = 125;			
		} else {
			baseX = (int) ScreenConfig.scale(570.0F);
			baseY = (int) ScreenConfig.scaleHeight(64.0F);
		}
	}

	@Override
	protected void loadBitmaps() {
		mapImage = BitmapUtils.loadBitmap(context, R.drawable.map_desert, true);
		highwayImage = BitmapUtils.loadBitmap(context, R.drawable.highway_desert, false);
	}

	@Override
	public void placeSprite(MovingSprite sprite) {
		// Starts the sprite at its last waypoint index; an empty waypoint list gives -1.
		sprite.waypointIndex = sprite.getWaypoints().size() - 1;

		if (sprite.getType() == 2) {
			int left, right, top, bottom;

			if (BitmapUtils.isScreen720(context)) {
				// Type 2 on a 720 screen: with screenWidth 1280 and screenHeight 720, left is 945,
				// right is 1206, top is 700 and bottom is 672, so "bottom" is the smaller y.
				left = screenWidth - 335;
				top = screenHeight - 20;
				right = left + 261;
				bottom = top - 28;
			} else {
				left = (int) (baseX + ScreenConfig
						.scale(115.0F));
				top = (int) (screenHeight - ScreenConfig.scale(29.0F));
				right = (int) (left  + ScreenConfig.scale(430.0F));
				bottom = (int) (top - ScreenConfig.scale(43.0F));
			}

			// Passing bottom as the top argument gives a rect with top 672 and bottom 700 in the
			// example; the target is its upper-right corner, and the angle is -180.
			sprite.getDrawRect().set(left, bottom, right, top);
			sprite.setTarget(right, bottom);
			sprite.setAngle(-180);
		} else if (sprite.getType() == 1) {
			int left, right, top, bottom;

			if (BitmapUtils.isScreen720(context)) {
				// Type 1 on a 720 screen: baseX 270 and baseY 125 give left 290, top 151, right
				// 318 and bottom 338, a tall thin strip with its target at the lower-left corner
				// (290, 338).
				left = baseX + 20;
				top = baseY + 26;
				right = left + 28;
				bottom = top + 187;
			} else {
				left = (int) (baseX + ScreenConfig.scale(31.0F));
				top = (int) (baseY + ScreenConfig.scaleHeight(31.0F));
				right = (int) (left + ScreenConfig.scale(45.0F));
				bottom = (int) (top + ScreenConfig.scaleHeight(302.0F));
			}

			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(left, bottom);
			sprite.setAngle(-90);
		}  else  if (sprite.getType() == 0) {
			int left, right, top, bottom;

			if (BitmapUtils.isScreen720(context)) {
				// Type 0 uses the same swapped top and bottom as type 2; no angle is set, so the
				// sprite keeps whatever angle it already had.
				left = baseX + 74;
				top = screenHeight - 73;
				right = left + 34;
				bottom = top - 34;
			} else {
				left = (int) (baseX + ScreenConfig.scale(118.0F));
				top = (int) (screenHeight - ScreenConfig.scale(114.0F));
				right = (int) (left + ScreenConfig.scale(59.0F));
				bottom = (int) (top - ScreenConfig.scale(59.0F));
			}

			sprite.getDrawRect().set(left, bottom, right, top);
			sprite.setTarget(left, bottom);
		}
	}

	@Override
	public void addWaypoints(MovingSprite sprite) {
		if (sprite.getType() == 1) {
			// Type 1 waypoints climb one pixel at a time from targetY up to the rect top,
			// inclusive. With targetY 338 and top 151, the points run from y 337 to y 151 (187
			// points), and the last y equals the rect top that hasArrived compares against.
			int startX = (int) sprite.getDrawRect().centerX();
			int y = sprite.getTargetY();

			while (y > sprite.getDrawRect().top) {
				y--;
				sprite.getWaypoints().add(new PointF(startX, y));
			}

		} else {
			super.addWaypoints(sprite);
		}
	}

	@Override
	public boolean isTouched(MovingSprite sprite, float x, float y) {
		if (sprite.getType() == 1) {
			// Both comparisons are strict, so a touch on the left or right edge misses this band
			// and goes to the base test.
			if (x > sprite.getDrawRect().left && x < sprite.getDrawRect().right) {
				// Accepts a band 48 scaled pixels tall just below targetY; isInsideBounds uses a band of
				// only 8.
				if (y < sprite.getTargetY() + (int) ScreenConfig.scaleHeight(48.0F) && y > sprite.getTargetY())
					return true;
			}
		}

		return super.isTouched(sprite, x, y);
	}

	@Override
	public boolean isInsideBounds(MovingSprite sprite, float x, float y) {
		if (sprite.getType() == 1) {
			if (x > sprite.getDrawRect().left && x < sprite.getDrawRect().right) {
				// The band runs from targetY to targetY plus 8 scaled pixels, and both ends are
				// excluded.
				if (y < sprite.getTargetY() + (int) ScreenConfig.scaleHeight(8.0F) && y > sprite.getTargetY())
					return true;
			}
		}

		return super.isInsideBounds(sprite, x, y);
	}

	@Override
	public boolean hasArrived(MovingSprite sprite) {
		if (sprite.getType() == 1) {
			// Arrival needs the truncated bounds top to equal the last waypoint y exactly; a top
			// that steps past that value fails here and is left to the base check.
			if (((int) sprite.getBounds().top) == sprite.getWaypoints()
					.lastElement().y) {
				return true;
			}
		}

		return super.hasArrived(sprite);
	}

	@Override
	protected void initMotion(MovingSprite sprite) {
		// Types other than 1 and 2 leave spawnX, spawnY and spawnAngle unchanged from the
		// previous call.
		if (sprite.getType() == 2) {
			// Type 2 spawns at the target x, 18 scaled pixels above the rect's vertical centre,
			// heading at angle 0.
			spawnX = sprite.getTargetX();
			spawnY = sprite.getDrawRect().centerY() - ScreenConfig.scaleHeight(18.0F);
			spawnAngle = 0;
		} else if (sprite.getType() == 1) {
			if (BitmapUtils.isScreen720(context)) {
				// Type 1 spawns to the right of its target: 28 pixels on a 720 screen, or 40
				// scaled pixels otherwise.
				spawnX = sprite.getTargetX() + 28;
			} else {
				spawnX = sprite.getTargetX() + ScreenConfig.scale(40.0F);
			}
			spawnY = sprite.getTargetY();
			spawnAngle = 90;
		}
	}

	@Override
	public void drawSprite(HelicopterSprite heliSprite, Canvas canvas) {
		// Screens that are not 720 use the base drawing; a 720 screen stretches spriteImage into
		// the sprite's draw rect, truncated to ints and drawn with no Paint.
		if (!BitmapUtils.isScreen720(context)) {
			super.drawSprite(heliSprite,canvas);
		} else {
			canvas.drawBitmap(spriteImage, null, new Rect((int) heliSprite
					.getDrawRect().left, (int) heliSprite.getDrawRect().top,
					(int) heliSprite.getDrawRect().right,
					(int) heliSprite.getDrawRect().bottom), null);
		}
	}

}

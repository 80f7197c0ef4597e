/*
 * Lays out one map's sprite slots and gives type 1 its own path and hit area. placeSprite sets
 * each type's draw rect, target and heading from the base point that computeBase fills and from
 * the screen edges, with fixed pixels on 720 screens and ScreenConfig scaling elsewhere. For type
 * 1, addWaypoints appends a diagonal path and sets depth from its end, isTouched and
 * isInsideBounds also accept points inside the draw rect, and initMotion sets its spawn point.
 * Other types fall back to the base behaviour in each of these.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

public class TownHallLevel extends BaseMapRenderer {

	public TownHallLevel(Resources resources, Context context) {
		super(resources, context);
		loadBitmaps();
	}

	@Override
	public void placeSprite(MovingSprite sprite) {
		
		// Type 2 is a wide strip flush with the right edge just below the base point; the target
		// is its top-right corner.
		if (sprite.getType() == 2) {
			
			final int right;
			final int top;
			final int bottom;
			final int left;
			
			// With base y at 320, a 720 screen gets top 326 and bottom 380, a strip 317 wide
			// ending 4 pixels in from the right.
			if (BitmapUtils.isScreen720(context)) {
				right = screenWidth - 4;
				top = baseY + 6;
				bottom = top + 54;
				left = right - 317;
			} else {
				right = (int) (screenWidth - ScreenConfig.scale(8.0f));
				top = (int) (baseY + ScreenConfig.scaleHeight(8.0f));
				bottom = (int) (top + ScreenConfig.scaleHeight(74.0f));
				left = (int) (right - ScreenConfig.scale(438.0f));
			}

			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(right, top);
			sprite.setAngle(-180);
		} else if (sprite.getType() == 1) {

			final int left;
			final int bottom;
			final int right;
			final int top;

			// On a 720 screen the rect runs from x 442 to 496, with its bottom 7 pixels and its
			// top 46 pixels up from the screen's bottom.
			if (BitmapUtils.isScreen720(context)) {
				left = baseX + 172;
				bottom = screenHeight - 7;
				// The rect is square and touches the bottom edge.
				right = left + 54;
				top = screenHeight - 46;
			} else {
				left = (int) (baseX + ScreenConfig.scale(238.0f));
				bottom = (int) (screenHeight - ScreenConfig.scaleHeight(9.0f));
				right = (int) (left + ScreenConfig.scale(74.0f));
				top = (int) (screenHeight - ScreenConfig.scaleHeight(61.0f));
			}

			// Unlike the other types, the target here is the bottom-left corner, and the heading
			// is 225.
			sprite.setTarget(left, bottom);
			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setAngle(225);
		} else if (sprite.getType() == 0) {
			
			final int left;
			final int right;
			final int top;
			final int bottom;
			
			// On a 720 screen x runs from 278 to 347, with the bottom 8 pixels above the screen
			// bottom. The scaled layout uses scale rather than scaleHeight for its vertical
			// values.
			if (BitmapUtils.isScreen720(context)) {
				left = baseX + 8;
				right = left + 69;
				top = screenHeight - 77;
				bottom = top + 69;
			} else {
				left = (int) (baseX + ScreenConfig.scale(20.0f));
				right = (int) (left + ScreenConfig.scale(74.0f));
				top = (int) (screenHeight - ScreenConfig.scale(86.0f));
				bottom = (int) (top + ScreenConfig.scale(74.0f));
			}

			// Type 0's target is the rect's top-left corner.
			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(left, top);
		}
	}

	@Override
	protected void computeBase() {
		if (BitmapUtils.isScreen720(context)) {
			baseY = 320;
			baseX = 270;
		} else {
			baseX = (int) ScreenConfig.scale(400.0f);
			baseY = (int) ScreenConfig.scaleHeight(415.0f);
		}
	}
	
	@Override
	public void addWaypoints(MovingSprite sprite) {
		if (sprite.getType() == 1) {

			// Only type 1 gets a custom path; it continues from the last existing waypoint.
			sprite.waypointIndex = sprite.getWaypoints().size() - 1;

			// diagonal line up and to the left
			float x = sprite.getDrawRect().left + ScreenConfig.scale(20.0f);
			// The path starts a scaled 20 right of the rect's left edge and a scaled 35 above its
			// bottom.
			float y = sprite.getDrawRect().bottom - ScreenConfig.scaleHeight(35.0f);

			// Each step moves one pixel up and one left. The count is mapWidth times 0.1562,
			// truncated, so a 1280-wide map gives 199 points.
			for (int i = 0; i < (int) (mapWidth * 0.1562); i++) {
				sprite.getWaypoints().add(new PointF(--x, --y));
			}

			// Depth is the x of the path's last point, which is the start x minus the step count.
			// If no point was added and the list was empty, lastElement throws.
			sprite.setDepth((int) sprite.getWaypoints().lastElement().x);
		} 	else {
			// Other types keep the base path and do not set waypointIndex here.
			super.addWaypoints(sprite);
		}
		
	}

	@Override
	protected void loadBitmaps() {
		mapImage = BitmapUtils.loadBitmap(context, R.drawable.map_town_hall, true);
		highwayImage = BitmapUtils.loadBitmap(context, R.drawable.highway_town_hall, false);
	}

	@Override
	public boolean isTouched(MovingSprite sprite, float x, float y) {
		// In type 1 a touch strictly inside the draw rect counts; otherwise the base hit test
		// decides.
		if (sprite.getType() == 1 && x > sprite.getDrawRect().left
				&& x < sprite.getDrawRect().right && y < sprite.getDrawRect().bottom
				&& y > sprite.getDrawRect().top) {
			return true;
		}
		return super.isTouched(sprite, x, y);
	}

	@Override
	public boolean isInsideBounds(MovingSprite sprite, float x, float y) {
		if (sprite.getType() == 1) {
			// Uses the same strict test as isTouched: a point on the rect's edge is not counted
			// here and goes to the base check.
			if(x > sprite.getDrawRect().left && x < sprite.getDrawRect().right
					&& y < sprite.getDrawRect().bottom && y > sprite.getDrawRect().top) {
				return true;
			}
		}
		return super.isInsideBounds(sprite, x, y);
	}
	
	@Override
	protected void initMotion(MovingSprite sprite) {
		if (sprite.getType() == 1) {
			// Type 1 spawns right of the target and above the rect's centre, heading 45 degrees.
			spawnX = sprite.getTargetX() + ScreenConfig.scale(25.0f);
			spawnY = sprite.getDrawRect().centerY() - ScreenConfig.scaleHeight(25.0f);
			spawnAngle = 45.0f;
		} else {
			// Types other than 1 keep the base spawn point and angle.
			super.initMotion(sprite);
		}
	}

	@Override
	public void drawSprite(HelicopterSprite sprite, Canvas canvas) {
		// On 720 screens the image is stretched into the rect raised 2 pixels. Otherwise it is
		// drawn at its own size, a scaled 5 left and a scaled 20 up from the rect's corner.
		if (BitmapUtils.isScreen720(context)) {
			canvas.drawBitmap(spriteImage, null, new Rect((int) sprite.getDrawRect().left,
					(int) sprite.getDrawRect().top - 2, (int) sprite.getDrawRect().right,
					(int) sprite.getDrawRect().bottom - 2), null);
		} else {
			canvas.drawBitmap(spriteImage, sprite.getDrawRect().left - ScreenConfig.scale(5.0f), sprite
					.getDrawRect().top - ScreenConfig.scaleHeight(20.0f), null);
		}
	}
}

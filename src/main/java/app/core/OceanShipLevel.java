/*
 * Lays out the sprite slots of one map and gives two of its sprite types straight scripted paths.
 * placeSprite sets a draw rect, target and heading per type, with type 0 split by HelicopterSprite
 * variant. addWaypoints then appends points from that rect to the sprite's waypoint list,
 * hasArrived checks the end of the type-2 path against the sprite's bounds, and initMotion picks a
 * spawn point and angle from the same rect and target. Offsets are fixed pixels on 720 screens and
 * ScreenConfig-scaled elsewhere, and the map and ship bitmaps are loaded in the constructor.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

public class OceanShipLevel extends BaseMapRenderer {

	public OceanShipLevel(Resources resources, Context context) {
		super(resources, context);
		loadBitmaps();
	}
	
	@Override
	public void placeSprite(MovingSprite sprite) {
		// Type 0 is cast to HelicopterSprite, so a type-0 sprite of any other class throws
		// ClassCastException here.
		if (sprite.getType() == 0) {
			// Type 0 has two variants: 0 is placed from the base point and gets a target, 1 is
			// anchored to the bottom-right corner with no setTarget call.
			if (((HelicopterSprite) sprite).getVariant() == 0) {

				final int left;
				final int top;
				final int right;
				final int bottom;

				// With the base point (50, 250), a 720 screen gets a 40-pixel square from (207,
				// 284) to (247, 324).
				if (BitmapUtils.isScreen720(context)) {
					left = baseX + 157;
					right = left + 40;
					top = baseY + 34;
					bottom = top + 40;
				} else {
					left = (int) (baseX + ScreenConfig.scale(271.0f));
					right = (int) (left + ScreenConfig.scale(64.0f));
					top = (int) (baseY + ScreenConfig.scale(60.0f));
					bottom = (int) (top + ScreenConfig.scale(64.0f));
				}

				sprite.getDrawRect().set(left, top, right, bottom);
				sprite.setTarget(left, top);
			} else if (((HelicopterSprite) sprite).getVariant() == 1) {

				final int right;
				final int bottom;
				final int left;
				final int top;

				
				// Measured back from the corner: on a 720 screen this is a 40-pixel square ending
				// 70 pixels in from the right and 19 above the bottom.
				if (BitmapUtils.isScreen720(context)) {
					right = screenWidth - 70;
					bottom = screenHeight - 19;
					left = right - 40;
					top = bottom - 40;
				} else {
					right = (int) (screenWidth - ScreenConfig.scale(120.0f));
					bottom = (int) (screenHeight - ScreenConfig.scaleHeight(34.0f));
					left = (int) (right - ScreenConfig.scale(64.0f));
					top = (int) (bottom - ScreenConfig.scaleHeight(64.0f));
				}

				// The rect grows up and to the left of its right and bottom.
				sprite.getDrawRect().set(left, top, right, bottom);
			}
		} else if (sprite.getType() == 1) {
			
			final int left;
			final int right;
			final int top;
			final int bottom;
			
			// A narrow upright slot, 10 by 28 pixels on a 720 screen, lying 130 to 140 pixels in
			// from the right and spanning y 270 to 298 with the base at y 250.
			if (BitmapUtils.isScreen720(context)) {
				left = screenWidth - 140;
				right = screenWidth - 130;
				top = baseY + 20;
				bottom = baseY + 48;
			} else {
				left = (int) (screenWidth - ScreenConfig.scale(240.0f));
				right = (int) (screenWidth - ScreenConfig.scale(217.0f));
				top = (int) (baseY + ScreenConfig.scaleHeight(26.0f));
				bottom = (int) (baseY + ScreenConfig.scaleHeight(80.0f));
			}

			// The target is the rect's top-left corner; the angle of -225 sets a diagonal heading.
			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(left, top);
			sprite.setAngle(-225);
		} else if (sprite.getType() == 2) {
			
			final int left;
			final int right;
			final int top;
			final int bottom;

			// In type 2 the target is the top-left corner.
			if (BitmapUtils.isScreen720(context)) {
				// On 720 screens the 416 by 34 strip is measured from the screen's right and
				// bottom edges; on other screens it is measured from the base point.
				left = screenWidth - 486;
				right = left + 416;
				top = screenHeight - 117;
				bottom = top + 34;
			} else {
				left = (int) (baseX + ScreenConfig.scale(258.0f));
				right = (int) (left + ScreenConfig.scale(709.0f));
				top = (int) (baseY + ScreenConfig.scale(167.0f));
				bottom = (int) (top + ScreenConfig.scale(57.0f));
			}

			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(left, top);
			sprite.setAngle(0);
		}
	}

	@Override
	protected void computeBase() {
		if (BitmapUtils.isScreen720(context)) {
			baseY = 250;
			baseX = 50;
		} else {
			baseX = (int) ScreenConfig.scale(119.0f);
			baseY = (int) ScreenConfig.scaleHeight(200.0f);
		}
	}
	
	@Override
	public void addWaypoints(MovingSprite sprite) {
		
		// Records the index of the last point already in the list before anything is appended,
		// which is -1 for an empty list. It is set for every type, including type 0, which gets no
		// new points and does not reach the base addWaypoints.
		sprite.waypointIndex = sprite.getWaypoints().size() - 1;
		
		if (sprite.getType() == 2) {
			
			// straight line to the right along the vertical center
			int baseX = (int) sprite.getDrawRect().left;
			// These locals hide the inherited baseX and baseY.
			float baseY = sprite.getDrawRect().centerY();

			// Adds one point per pixel with x pre-incremented, so a 416-wide rect starting at left
			// 100 yields points at x 101 through 516. The last x therefore equals the rect's right
			// edge, which hasArrived compares against.
			for (int x = baseX; x < sprite.getDrawRect().right; x++) {
				sprite.getWaypoints().add(new PointF(++baseX, baseY));
			}
			
		} else if (sprite.getType() == 1) {

			// diagonal line down and to the left
			float baseX = sprite.getDrawRect().left;
			// The diagonal starts at the rect's left edge, a scaled 16 above its bottom.
			float baseY = sprite.getDrawRect().bottom - ScreenConfig.scaleHeight(16.0f);

			// Each step moves one pixel left and one down, giving a 45-degree line of scale(100)
			// points after truncation.
			for (int i = 0; i < (int) ScreenConfig.scale(100.0f); i++) {
				sprite.getWaypoints().add(new PointF(--baseX, ++baseY));
			}
			
		}
	}

	@Override
	protected void loadBitmaps() {
		mapImage = BitmapUtils.loadBitmap(context, R.drawable.map_ocean, true);
		highwayImage = BitmapUtils.loadBitmap(context, R.drawable.ship, false);
	}
	
	@Override
	public boolean hasArrived(MovingSprite sprite) {

		if (sprite.getType() == 2) {
			
			// Arrival means the truncated right edge of the bounds equals the last waypoint x
			// exactly; a sprite that steps past that value without hitting it is left to the base
			// test.
			int bounds = (int) sprite.getBounds().right;
			float compareValue = sprite.getWaypoints().lastElement().x;

			if (bounds == compareValue) {
				return true;
			}

		}
		return super.hasArrived(sprite);
	}
	
	@Override
	protected void initMotion(MovingSprite sprite) {
		
		// Spawn x is always the target x; y and angle are set only for types 1 and 2, so other
		// types keep earlier values.
		spawnX = sprite.getTargetX();
		
		if (sprite.getType() == 2) {
			if (BitmapUtils.isScreen720(context)) {
				// Type 2 spawns below the rect's centre and faces 180 degrees.
				spawnY = sprite.getDrawRect().centerY() + 15;
			} else {
				spawnY = sprite.getDrawRect().centerY() + (ScreenConfig.scaleHeight(20.0f));
			}
			spawnAngle = 180.0f;
		} else if (sprite.getType() == 1) {
			if (BitmapUtils.isScreen720(context)) {
				// On 720 screens the type-1 spawn is 10 pixels above the target y, while other
				// screens put it a scaled 15 below.
				spawnY = sprite.getTargetY() - 10;
			} else {
				spawnY = sprite.getTargetY() + (ScreenConfig.scaleHeight(15.0f));
			}
			spawnAngle = -45.0f;
		}
	}
	
	@Override
	public void drawSprite(HelicopterSprite sprite, Canvas canvas) {
		// On 720 screens the image fills the draw rect exactly; other screens use the base
		// drawing.
		if (BitmapUtils.isScreen720(context)) {
			canvas.drawBitmap(spriteImage, null, new Rect((int) sprite.getDrawRect().left, (int) sprite
					.getDrawRect().top, (int) sprite.getDrawRect().right, (int) sprite
					.getDrawRect().bottom), null);
		} else {
			super.drawSprite(sprite, canvas);
		}
	}

}

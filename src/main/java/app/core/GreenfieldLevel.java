/*
 * Lays out one map's fixed sprite slots. placeSprite gives each sprite type a draw rect, a target
 * point and, for types 1 and 2, a heading, using fixed pixel offsets when BitmapUtils.isScreen720
 * holds and ScreenConfig-scaled ones otherwise. The type-0 rect hangs off the base point that
 * computeBase stores in baseX and baseY, while types 1 and 2 are measured from the right screen
 * edge. drawSprite paints spriteImage relative to a sprite's draw rect, and the constructor loads
 * the map and highway bitmaps.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

public class GreenfieldLevel extends BaseMapRenderer {

	public GreenfieldLevel(Resources resources, Context context) {
		super(resources, context);
		// Loads the bitmaps only after the base constructor has run, since loadBitmaps reads the
		// inherited context.
		loadBitmaps();
	}

	@Override
	public void placeSprite(MovingSprite sprite) {
		// Type 0 puts a square rect to the right of and below the base point, with its top-left
		// corner as the target.
		if (sprite.getType() == 0) {

			final int top;
			final int left;
			final int right;
			final int bottom;
			
			// On a 720 screen with the base point (160, 345), this gives a 58-pixel square from
			// (173, 377) to (231, 435).
			if (BitmapUtils.isScreen720(context)) {
				top = baseY + 32;
				left = baseX + 13;
				right = left + 58;
				bottom = top + 58;
			} else {
				top = (int) (baseY + ScreenConfig.scaleHeight(48.0f));
				left = (int) (baseX + ScreenConfig.scale(24.0f));
				right = (int) (left + ScreenConfig.scale(74.0f));
				bottom = (int) (top + ScreenConfig.scaleHeight(74.0f));
			}

			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(left, top);
		} else if (sprite.getType() == 1) {
			
			
			final int right;
			final int top;
			final int bottom;
			final int left;
			
			if (BitmapUtils.isScreen720(context)) {
				// A 200 by 45 strip that ends 9 pixels in from the right edge, with its top 53
				// pixels above the bottom; the target is its top-right corner.
				right = screenWidth - 9;
				top = screenHeight - 53;
				left = right - 200;
				bottom = top + 45;
			} else {
				right = (int) (screenWidth - ScreenConfig.scale(12.0f));
				top = (int) (screenHeight - ScreenConfig.scaleHeight(86.0f));
				left = (int) (right - ScreenConfig.scale(330.0f));
				bottom = (int) (top + ScreenConfig.scaleHeight(74.0f));
			}

			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(right, top);
			sprite.setAngle(-180);
		} else if (sprite.getType() == 2) {

			final int right;
			final int top;
			final int bottom;
			final int left;
			
			if (BitmapUtils.isScreen720(context)) {
				right = screenWidth - 9;
				// Same right edge as type 1 but wider, hung 8 pixels below the base point, so top
				// is 353 and bottom 398 on a 720 screen.
				top = baseY + 8;
				bottom = top + 45;
				left = right - 265;
			} else {
				right = (int) (screenWidth - ScreenConfig.scale(12.0f));
				top = (int) (baseY + ScreenConfig.scaleHeight(12.0f));
				bottom = (int) (top + ScreenConfig.scaleHeight(74.0f));
				left = (int) (right - ScreenConfig.scale(438.0f));
			}

			sprite.getDrawRect().set(left, top, right, bottom);
			sprite.setTarget(right, top);
			sprite.setAngle(-180);
		}
	}

	@Override
	protected void computeBase() {
		// Base point for this map; every type-0 and type-2 rect is offset from it.
		if (BitmapUtils.isScreen720(context)) {
			baseY = 345;
			baseX = 160;
		} else {
			baseX = (int) ScreenConfig.scale(300.0f);
			baseY = (int) ScreenConfig.scaleHeight(375.0f);
		}
	}

	@Override
	public void drawSprite(HelicopterSprite sprite, Canvas canvas) {
			// On 720 screens the image is stretched into the draw rect moved 5 left and 2 up;
			// otherwise it is drawn at its own size with its top-left a scaled 10 left of the
			// rect.
			if (BitmapUtils.isScreen720(context)) {
			canvas.drawBitmap(spriteImage, null, new Rect((int) sprite.getDrawRect().left - 5,
						(int) sprite.getDrawRect().top - 2, (int) sprite.getDrawRect().right - 5,
						(int) sprite.getDrawRect().bottom - 2), null);
		} else {
			canvas.drawBitmap(spriteImage, sprite.getDrawRect().left - ScreenConfig.scale(10.0f), sprite
					.getDrawRect().top, null);
		}
	}

	@Override
	protected void loadBitmaps() {
		mapImage = BitmapUtils.loadBitmap(context, R.drawable.map_greenfield, true);
		highwayImage = BitmapUtils.loadBitmap(context, R.drawable.highway_greenfield, false);
	}

}

package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

/**
 * Map renderer for the town hall map.
 */
public class TownHallLevel extends BaseMapRenderer {

	public TownHallLevel(Resources resources, Context context) {
		super(resources, context);
		loadBitmaps();
	}

	@Override
	public void placeSprite(MovingSprite sprite) {
		
		// State 2 is a wide strip flush with the right edge just below the base point; the target
		// is its top-right corner.
		if (sprite.getState() == 2) {
			
			final int widthRight;
			final int fingerY;
			final int heightBottom;
			final int fingerX;
			
			if (BitmapUtils.isScreen720(context)) {
				widthRight = screenWidth - 4;
				fingerY = baseY + 6;
				heightBottom = fingerY + 54;
				fingerX = widthRight - 317;
			} else {
				widthRight = (int) (screenWidth - ScreenConfig.scale(8.0f));
				fingerY = (int) (baseY + ScreenConfig.scaleHeight(8.0f));
				heightBottom = (int) (fingerY + ScreenConfig.scaleHeight(74.0f));
				fingerX = (int) (widthRight - ScreenConfig.scale(438.0f));
			}

			sprite.getDrawRect().set(fingerX, fingerY, widthRight, heightBottom);
			sprite.setTarget(widthRight, fingerY);
			sprite.setAngle(-180);
		} else if (sprite.getState() == 1) {

			final int widthRight;
			final int heightBottom;
			final int fingerY;
			final int fingerX;

			if (BitmapUtils.isScreen720(context)) {
				widthRight = baseX + 172;
				heightBottom = screenHeight - 7;
				// fingerY is the right edge and fingerX the top: the rect is (widthRight, fingerX,
				// fingerY, heightBottom), square and touching the bottom edge.
				fingerY = widthRight + 54;
				fingerX = screenHeight - 46;
			} else {
				widthRight = (int) (baseX + ScreenConfig.scale(238.0f));
				heightBottom = (int) (screenHeight - ScreenConfig.scaleHeight(9.0f));
				fingerY = (int) (widthRight + ScreenConfig.scale(74.0f));
				fingerX = (int) (screenHeight - ScreenConfig.scaleHeight(61.0f));
			}

			// The target is the rect's bottom-left corner; the angle of 225 sets its heading.
			sprite.setTarget(widthRight, heightBottom);
			sprite.getDrawRect().set(widthRight, fingerX, fingerY, heightBottom);
			sprite.setAngle(225);
		} else if (sprite.getState() == 0) {
			
			final int widthRight;
			final int fingerY;
			final int heightBottom;
			final int fingerX;
			
			if (BitmapUtils.isScreen720(context)) {
				widthRight = baseX + 8;
				fingerY = widthRight + 69;
				heightBottom = screenHeight - 77;
				fingerX = heightBottom + 69;
			} else {
				widthRight = (int) (baseX + ScreenConfig.scale(20.0f));
				fingerY = (int) (widthRight + ScreenConfig.scale(74.0f));
				heightBottom = (int) (screenHeight - ScreenConfig.scale(86.0f));
				fingerX = (int) (heightBottom + ScreenConfig.scale(74.0f));
			}

			// State 0 rect is (widthRight, heightBottom, fingerY, fingerX): left, top, right,
			// bottom, with the target at top-left.
			sprite.getDrawRect().set(widthRight, heightBottom, fingerY, fingerX);
			sprite.setTarget(widthRight, heightBottom);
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
		if (sprite.getState() == 1) {

			// Only state 1 gets a custom path; it continues from the last existing waypoint.
			sprite.waypointIndex = sprite.getWaypoints().size() - 1;

			// diagonal line up and to the left
			float fingerY = sprite.getDrawRect().left + ScreenConfig.scale(20.0f);
			float fingerX = sprite.getDrawRect().bottom - ScreenConfig.scaleHeight(35.0f);

			for (int y = 0; y < (int) (mapWidth * 0.1562); y++) {
				sprite.getWaypoints().add(new PointF(--fingerY, --fingerX));
			}

			// Depth is set from the final x of the path.
			sprite.setDepth((int) sprite.getWaypoints().lastElement().x);
		} 	else {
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
		// In state 1 a touch strictly inside the draw rect counts; otherwise the base hit test
		// decides.
		if (sprite.getState() == 1 && x > sprite.getDrawRect().left
				&& x < sprite.getDrawRect().right && y < sprite.getDrawRect().bottom
				&& y > sprite.getDrawRect().top) {
			return true;
		}
		return super.isTouched(sprite, x, y);
	}

	@Override
	public boolean isInsideBounds(MovingSprite sprite, float x, float y) {
		if (sprite.getState() == 1) {
			if(x > sprite.getDrawRect().left && x < sprite.getDrawRect().right
					&& y < sprite.getDrawRect().bottom && y > sprite.getDrawRect().top) {
				return true;
			}
		}
		return super.isInsideBounds(sprite, x, y);
	}
	
	@Override
	protected void initMotion(MovingSprite sprite) {
		if (sprite.getState() == 1) {
			// State 1 spawns right of the target and above the rect's centre, heading 45 degrees.
			spawnX = sprite.getTargetX() + ScreenConfig.scale(25.0f);
			spawnY = sprite.getDrawRect().centerY() - ScreenConfig.scaleHeight(25.0f);
			spawnAngle = 45.0f;
		} else {
			super.initMotion(sprite);
		}
	}

	@Override
	public void drawSprite(HelicopterSprite sprite, Canvas canvas) {
		if (BitmapUtils.isScreen720(context)) {
			canvas.drawBitmap(spriteImage, null, new Rect((int) sprite.getDrawRect().left,
					(int) sprite.getDrawRect().top - 2, (int) sprite.getDrawRect().right,
					(int) sprite.getDrawRect().bottom - 2), null);
		} else {
			// Outside 720 screens the bitmap is drawn unscaled, offset up and left of the draw
			// rect.
			canvas.drawBitmap(spriteImage, sprite.getDrawRect().left - ScreenConfig.scale(5.0f), sprite
					.getDrawRect().top - ScreenConfig.scaleHeight(20.0f), null);
		}
	}
}

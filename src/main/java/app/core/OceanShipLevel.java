package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.elbelix.airtrafficcontrol.R;

/**
 * Map renderer for the ocean map, where the highway image is a ship.
 */
public class OceanShipLevel extends BaseMapRenderer {

	public OceanShipLevel(Resources resources, Context context) {
		super(resources, context);
		loadBitmaps();
	}
	
	@Override
	public void placeSprite(MovingSprite sprite) {
		if (sprite.getState() == 0) {
			// State 0 has two variants: 0 is placed from the base point and gets a target, 1 is
			// anchored to the bottom-right corner with no setTarget call.
			if (((HelicopterSprite) sprite).getVariant() == 0) {

				final int fingerX;
				final int fingerY;
				final int widthRight;
				final int heightBottom;

				if (BitmapUtils.isScreen720(context)) {
					fingerX = baseX + 157;
					widthRight = fingerX + 40;
					fingerY = baseY + 34;
					heightBottom = fingerY + 40;
				} else {
					fingerX = (int) (baseX + ScreenConfig.scale(271.0f));
					widthRight = (int) (fingerX + ScreenConfig.scale(64.0f));
					fingerY = (int) (baseY + ScreenConfig.scale(60.0f));
					heightBottom = (int) (fingerY + ScreenConfig.scale(64.0f));
				}

				sprite.getDrawRect().set(fingerX, fingerY, widthRight, heightBottom);
				sprite.setTarget(fingerX, fingerY);
			} else if (((HelicopterSprite) sprite).getVariant() == 1) {

				final int fingerX;
				final int fingerY;
				final int initialLeft;
				final int initialTop;

				
				if (BitmapUtils.isScreen720(context)) {
					fingerX = screenWidth - 70;
					fingerY = screenHeight - 19;
					initialLeft = fingerX - 40;
					initialTop = fingerY - 40;
				} else {
					fingerX = (int) (screenWidth - ScreenConfig.scale(120.0f));
					fingerY = (int) (screenHeight - ScreenConfig.scaleHeight(34.0f));
					initialLeft = (int) (fingerX - ScreenConfig.scale(64.0f));
					initialTop = (int) (fingerY - ScreenConfig.scaleHeight(64.0f));
				}

				// Here fingerX and fingerY are the rect's right and bottom, and the rect grows up
				// and to the left of them.
				sprite.getDrawRect().set(initialLeft, initialTop, fingerX, fingerY);
			}
		} else if (sprite.getState() == 1) {
			
			final int widthRight;
			final int fingerY;
			final int heightBottom;
			final int fingerX;
			
			// In state 1, as in state 2, widthRight is the left edge, fingerY the right,
			// heightBottom the top and fingerX the bottom.
			if (BitmapUtils.isScreen720(context)) {
				widthRight = screenWidth - 140;
				fingerY = screenWidth - 130;
				heightBottom = baseY + 20;
				fingerX = baseY + 48;
			} else {
				widthRight = (int) (screenWidth - ScreenConfig.scale(240.0f));
				fingerY = (int) (screenWidth - ScreenConfig.scale(217.0f));
				heightBottom = (int) (baseY + ScreenConfig.scaleHeight(26.0f));
				fingerX = (int) (baseY + ScreenConfig.scaleHeight(80.0f));
			}

			// The target is the rect's top-left corner; the angle of -225 sets a diagonal heading.
			sprite.getDrawRect().set(widthRight, heightBottom, fingerY, fingerX);
			sprite.setTarget(widthRight, heightBottom);
			sprite.setAngle(-225);
		} else if (sprite.getState() == 2) {
			
			final int widthRight;
			final int fingerY;
			final int heightBottom;
			final int fingerX;

			// In state 2 widthRight is the left edge, fingerY the right, heightBottom the top and
			// fingerX the bottom, so the target is the top-left corner.
			if (BitmapUtils.isScreen720(context)) {
				widthRight = screenWidth - 486;
				fingerY = widthRight + 416;
				heightBottom = screenHeight - 117;
				fingerX = heightBottom + 34;
			} else {
				widthRight = (int) (baseX + ScreenConfig.scale(258.0f));
				fingerY = (int) (widthRight + ScreenConfig.scale(709.0f));
				heightBottom = (int) (baseY + ScreenConfig.scale(167.0f));
				fingerX = (int) (heightBottom + ScreenConfig.scale(57.0f));
			}

			sprite.getDrawRect().set(widthRight, heightBottom, fingerY, fingerX);
			sprite.setTarget(widthRight, heightBottom);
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
		
		// The index is set to the last waypoint before new points are added, so following starts
		// where the current path ends.
		sprite.waypointIndex = sprite.getWaypoints().size() - 1;
		
		if (sprite.getState() == 2) {
			
			// straight line to the right along the vertical center
			int baseX = (int) sprite.getDrawRect().left;
			float baseY = sprite.getDrawRect().centerY();

			for (int x = baseX; x < sprite.getDrawRect().right; x++) {
				sprite.getWaypoints().add(new PointF(++baseX, baseY));
			}
			
		} else if (sprite.getState() == 1) {

			// diagonal line down and to the left
			float baseX = sprite.getDrawRect().left;
			float baseY = sprite.getDrawRect().bottom - ScreenConfig.scaleHeight(16.0f);

			// Each step moves 1 px left and 1 px down, so scale(100) steps give a 45-degree line
			// of that many pixels.
			for (int fingerX = 0; fingerX < (int) ScreenConfig.scale(100.0f); fingerX++) {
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

		if (sprite.getState() == 2) {
			
			// Right bounds are cast to int before comparing to the last waypoint x, so only an
			// exact match after truncation ends early; otherwise the base rule applies.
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
		
		// Spawn x is always the target x; y and angle are set only for states 1 and 2, so other
		// states keep earlier values.
		spawnX = sprite.getTargetX();
		
		if (sprite.getState() == 2) {
			if (BitmapUtils.isScreen720(context)) {
				spawnY = sprite.getDrawRect().centerY() + 15;
			} else {
				spawnY = sprite.getDrawRect().centerY() + (ScreenConfig.scaleHeight(20.0f));
			}
			spawnAngle = 180.0f;
		} else if (sprite.getState() == 1) {
			if (BitmapUtils.isScreen720(context)) {
				spawnY = sprite.getTargetY() - 10;
			} else {
				spawnY = sprite.getTargetY() + (ScreenConfig.scaleHeight(15.0f));
			}
			spawnAngle = -45.0f;
		}
	}
	
	@Override
	public void drawSprite(HelicopterSprite sprite, Canvas canvas) {
		// On 720 screens the bitmap is stretched to the draw rect; elsewhere the base drawing is
		// used.
		if (BitmapUtils.isScreen720(context)) {
			canvas.drawBitmap(spriteImage, null, new Rect((int) sprite.getDrawRect().left, (int) sprite
					.getDrawRect().top, (int) sprite.getDrawRect().right, (int) sprite
					.getDrawRect().bottom), null);
		} else {
			super.drawSprite(sprite, canvas);
		}
	}

}

/*
 * A moving helicopter sprite that animates by alternating two frames, each in a plain and a
 * focused form. Its art is chosen at construction from the map, game mode, level and a random
 * variant, and its speed from the screen size. getImage and swapFrame share frameIndex; getImage
 * picks the plain frames when isUsingAltImage is true and the focused ones otherwise.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elbelix.airtrafficcontrol.R;

import java.util.Random;

public class HelicopterSprite extends MovingSprite {

	private int variant;
	private Bitmap frame1;
	private Bitmap frame2;
	private Bitmap focusedFrame1;
	private Bitmap focusedFrame2;
	private int frameIndex;
	private float scaleX;
	private float scaleY;

	public HelicopterSprite(Resources res, GamePrefs gamePrefs,
			int screenWidth, int screenHeight, Context context,
			int level, int gameMode) {
		super(res, screenWidth, screenHeight, context, level,
				gameMode);
		// The variant must be drawn before prepare(map), which reads it to choose the fighter art.
		randomizeVariant();
		prepare(gamePrefs.getMap());
		frameIndex = 1;
		type = 0;
		scaleX = 1;
		scaleY = 1;
		depth = 5;
		prepare(context);
	}

	public void swapFrame() {
		// Shares frameIndex with getImage, so a swap also changes which frame getImage returns
		// next.
		switch (frameIndex) {
		case 1:
			setAltImage(frame1);
			frameIndex = 2;
			break;
		case 2:
			setAltImage(frame2);
			frameIndex = 1;
			break;
		default:
			break;
		}
	}

	@Override
	public Bitmap getImage() {
		// Every call flips frameIndex between 1 and 2, so successive calls alternate frames; any
		// value other than 1 is treated as 2.
		Bitmap image;
		if (frameIndex == 1) {
			frameIndex = 2;
			if (isUsingAltImage()) {
				image = frame1;
			} else {
				image = focusedFrame1;
			}
		} else {
			frameIndex = 1;
			if (isUsingAltImage()) {
				image = frame2;
			} else {
				image = focusedFrame2;
			}
		}
		return image;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		// The scale is applied about the centre of the bounds and undone by restore. Each draw
		// then lowers both factors by 0.1, so successive draws use 1.0, 0.9, 0.8 and so on.
		canvas.scale(scaleX, scaleY, getBounds().centerX(),
				getBounds().centerY());
		canvas.drawBitmap(getImage(), null, getBounds(), paint);
		canvas.restore();
		scaleX -= 0.1;
		scaleY -= 0.1;
	}

	@Override
	protected void prepare(String map) {
		// The ocean map in mode 17 and level 3 in mode 16 use the fighter art, chosen by the
		// random variant; every other game uses the ordinary art.
		if ((map.equals("ocean") && gameMode == 17)
				|| (level == 3 && gameMode == 16)) {
			// Variant 0 loads the fighter_helicopter_1 set and variant 1 loads the
			// fighter_helicopter2 set.
			if (getVariant() == 0) {
				frame1 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter_1_1, false);
				focusedFrame1 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter_1_focused_1, false);
				frame2 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter_1_2, false);
				focusedFrame2 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter_1_focused_2, false);
			} else {
				frame1 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter2_1, false);
				frame2 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter2_2, false);
				focusedFrame1 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter2focused_1, false);
				focusedFrame2 = BitmapUtils.loadBitmap(context,
						R.drawable.fighter_helicopter2focused_2, false);
			}
		} else {
			frame1 = BitmapUtils.loadBitmap(context, R.drawable.helikoptor_1,
					false);
			frame2 = BitmapUtils.loadBitmap(context, R.drawable.helikoptor_2,
					false);
			focusedFrame1 = BitmapUtils.loadBitmap(context,
					R.drawable.helikoptor_focused_1, false);
			focusedFrame2 = BitmapUtils.loadBitmap(context,
					R.drawable.helikoptor_focused_2, false);
		}

	}

	private void randomizeVariant() {
		variant = new Random().nextInt(2);
	}

	public int getVariant() {
		return variant;
	}

	@Override
	public void recycleImages() {
		// Each bitmap is recycled and its field nulled, so the sprite must not be drawn
		// afterwards.
		super.recycleImages();
		frame1.recycle();
		frame1 = null;
		frame2.recycle();
		frame2 = null;
		focusedFrame1.recycle();
		focusedFrame1 = null;
		focusedFrame2.recycle();
		focusedFrame2 = null;
	}

	@Override
	protected void prepare(Context context) {
		// 720 screens get a fixed velocity of 0.7; others scale 1.8 per axis through ScreenConfig
		// while speed stays 1.8.
		if (BitmapUtils.isScreen720(context)) {
			velocityX = 0.7f;
			velocityY = 0.7f;
			speed = 0.7f;
		} else {
			velocityX = ScreenConfig.scaleWidth(1.8f);
			velocityY = ScreenConfig.scaleHeight(1.8f);
			speed = 1.8f;
		}
	}
}

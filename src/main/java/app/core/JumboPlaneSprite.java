package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.elbelix.airtrafficcontrol.R;

public class JumboPlaneSprite extends MovingSprite {

	private Bitmap planeFocusedBitmap, planeBitmap;

	public JumboPlaneSprite(final Resources res, final GamePrefs prefs,
			int screenWidth, int screenHeight, Context c, int level, int gameMode) {
		super(res, screenWidth, screenHeight, c, level, gameMode);
		this.prepare(prefs.getMap());
		super.setAltImage(planeBitmap);
		super.setNormalImage(planeFocusedBitmap);
		// The two setters run before type and depth, so they see the fields still holding
		// MovingSprite's values.
		super.type = 2;
		super.depth = 5;
		this.prepare(c);
	}

	@Override
	protected void prepare(String map) {
		// && binds tighter than ||, so level 3 in mode 16 picks the fighter art on any map; mode
		// 17 picks it only on "ocean".
		if (map.equals("ocean") && super.gameMode == 17
				|| super.level == 3 && super.gameMode == 16) {
			planeBitmap = BitmapUtils.loadBitmap(context,
					R.drawable.fighter_plane_jumbo, false);
			planeFocusedBitmap = BitmapUtils.loadBitmap(context,
					R.drawable.fighter_plane_jumbo_focused, false);
		} else {
			planeBitmap = BitmapUtils.loadBitmap(context,
					R.drawable.plane_jumbo, false);
			planeFocusedBitmap = BitmapUtils.loadBitmap(context,
					R.drawable.plane_jumbo_focused, false);
		}
	}

	@Override
	public void recycleImages() {
		super.recycleImages();
		// Throws NullPointerException if called twice, since both fields are nulled here.
		planeBitmap.recycle();
		planeBitmap = null;
		planeFocusedBitmap.recycle();
		planeFocusedBitmap = null;
	}

	@Override
	protected void prepare(Context c) {
		// Off 720 screens the speeds go through ScreenConfig scaling; on 720 screens fixed 0.9 is
		// used unscaled.
		if (!BitmapUtils.isScreen720(c)) {
			velocityX = ScreenConfig.scaleWidth(2.4f);
			velocityY = ScreenConfig.scaleHeight(2.4f);
			speed = 2.4f;
		} else {
			velocityX = 0.9f;
			velocityY = 0.9f;
			speed = 0.9f;
		}
	}
}

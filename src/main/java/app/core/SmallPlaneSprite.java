/*
 * Moving sprite for the small plane. It picks fighter or standard artwork from the map, level and
 * game mode, then sets type 1, depth 5 and a speed based on the screen. The unfocused bitmap is
 * passed to setAltImage and the focused one to setNormalImage.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.elbelix.airtrafficcontrol.R;

public class SmallPlaneSprite extends MovingSprite {

    private Bitmap planeFocusedBitmap, planeBitmap;

    public SmallPlaneSprite(final Resources res, final GamePrefs prefs,
                            int screenWidth, int screenHeight, Context c, int level, int gameMode) {
        super(res, screenWidth, screenHeight, c, level, gameMode);
        // Must run before the two setters below, since the bitmap fields are null until this fills
        // them.
        this.prepare(prefs.getMap());
        super.setAltImage(planeBitmap);
        super.setNormalImage(planeFocusedBitmap);
        // Same setup as JumboPlaneSprite except type 1 and slower speeds.
        super.type = 1;
        super.depth = 5;
        this.prepare(c);
    }

    @Override
    protected void prepare(String map) {
        // && binds before ||, so level 3 in mode 16 gives fighter art on every map, while mode
        // 17 needs the "ocean" map too.
        if (map.equals("ocean") && super.gameMode == 17
                || super.level == 3 && super.gameMode == 16) {
            planeBitmap = BitmapUtils.loadBitmap(context,
                    R.drawable.fighter_plane_small, false);
            planeFocusedBitmap = BitmapUtils.loadBitmap(context,
                    R.drawable.fighter_plane_small_focused, false);
        } else {
            planeBitmap = BitmapUtils.loadBitmap(context,
                    R.drawable.plane_small, false);
            planeFocusedBitmap = BitmapUtils.loadBitmap(context,
                    R.drawable.plane_small_focused, false);
        }
    }

    @Override
    public void recycleImages() {
        super.recycleImages();
        planeBitmap.recycle();
        planeBitmap = null;
        planeFocusedBitmap.recycle();
        planeFocusedBitmap = null;
    }

    @Override
    protected void prepare(Context c) {
        // When isScreen720 is false, each axis gets 2.2 scaled through ScreenConfig; otherwise a
        // fixed 0.8. In both cases speed holds the unscaled value.
        if (!BitmapUtils.isScreen720(c)) {
            velocityX = ScreenConfig.scaleWidth(2.2f);
            velocityY = ScreenConfig.scaleHeight(2.2f);
            speed = 2.2f;
        } else {
            velocityX = 0.8f;
            velocityY = 0.8f;
            speed = 0.8f;
        }
    }
}

/*
 * Loads images by resource id and scales them either to the screen or by a global factor. It
 * prefers a same-named file from the display asset folder, then the image asset folder, and
 * finally the packaged resource. Each decode runs twice with the same options, first bounds-only
 * and then a full RGB_565 decode. A static flag, set and cleared inside decodeAsset, marks when
 * the image-folder retry is in progress. Helpers wrap loaded bitmaps into plain drawables or
 * pressed/focused state drawables.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * True only while decodeAsset is retrying in the image folder; cleared at the end of each
     * decodeAsset call that returns normally.
     */
    private static boolean fallbackActive;

    /**
     * Requires the context to be an Activity, and is true only for a square 720 by 720 pixel
     * display.
     */
    public static final boolean isScreen720(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels == 720 && metrics.widthPixels == 720;
    }

    /**
     * The resource string's file name picks the asset; when fullScreen is true the bitmap is
     * stretched to full screen size, otherwise multiplied by finalScale.
     */
    public static Bitmap loadBitmap(Context context, int resId, boolean fullScreen) {
        String resourceFileName = getResourceFileName(context, resId);
        Bitmap loadFromFolder = loadFromFolder(resourceFileName, context);
        if (loadFromFolder != null) {
            return scaleBitmap(loadFromFolder, fullScreen);
        }
        // Reached only when neither asset folder yields a bitmap; the packaged resource is then
        // decoded by id.
        return scaleBitmap(decodeResource(resId, context), fullScreen);
    }

    private static Bitmap loadFromFolder(String fileName, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns null, so this first call also runs the image-folder retry;
        // its result and the size fields it fills are not read by this method.
        decodeAsset(DisplayConfig.folderName, fileName, options, context);
        options.inJustDecodeBounds = false;
        return decodeAsset(DisplayConfig.folderName, fileName, options, context);
    }

    // Tries the given asset folder first, then falls back once to the image folder.
    private static Bitmap decodeAsset(String folder, String fileName, BitmapFactory.Options options, Context context) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getAssets().open(folder + File.separator + fileName);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // Thrown only on the full decode during the retry, when the file opened but could not
            // be decoded; a missing file goes to the IOException handler instead.
            if (!options.inJustDecodeBounds && bitmap == null && fallbackActive) {
                throw new RuntimeException("Could not load bitmap from " + folder + File.separator + fileName + ";'");
            }
        } catch (IOException e) {
            // Skipped on the bounds-only pass so the same missing file is not logged twice per
            // load.
            if (!options.inJustDecodeBounds) {
                DebugLog.debug("Couldn't find " + fileName + " in " + DisplayConfig.folderName + " Folder, Now trying to fetch from " + DisplayConfig.imageFolder);
            }
        } finally {
            GameConfig.closeQuietly(inputStream);
        }
        // On the first failure, sets the flag and retries once in the image folder with the same
        // options; the set flag stops that nested call from retrying again.
        if (bitmap == null && !fallbackActive) {
            fallbackActive = true;
            bitmap = decodeAsset(DisplayConfig.imageFolder, fileName, options, context);
        }
        // Cleared after either attempt so the next load starts from the display asset folder
        // again.
        fallbackActive = false;
        return bitmap;
    }

    private static Bitmap decodeResource(int resId, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static String getResourceFileName(Context context, int resId) {
        String string = context.getResources().getString(resId);
        // Keeps the text after the last '/', e.g. "res/drawable/plane.png" gives "plane.png"; with
        // no '/', lastIndexOf returns -1 and the whole string is kept.
        return string.substring(string.lastIndexOf('/') + 1);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, boolean fullScreen) {
        int width;
        int height;
        // Full screen ignores the aspect ratio; otherwise, e.g. a 200x100 bitmap with finalScale
        // 1.5 becomes 300x150, with fractions dropped by the int cast.
        if (fullScreen) {
            width = DisplayConfig.getScreenWidth();
            height = DisplayConfig.getScreenHeight();
        } else {
            width = (int) (bitmap.getWidth() * DisplayConfig.finalScale);
            height = (int) (bitmap.getHeight() * DisplayConfig.finalScale);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Drawable buildStateDrawable(Bitmap pressedBitmap, Bitmap normalBitmap) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable pressedDrawable = new BitmapDrawable(pressedBitmap);
        Drawable normalDrawable = new BitmapDrawable(normalBitmap);
        // The pressed bitmap serves both the pressed and focused states; the empty state set
        // matches anything, so it is added last as the default.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[0], normalDrawable);
        // Bounds come from the pressed bitmap only, so the two images are expected to share a
        // size.
        stateListDrawable.setBounds(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
        return stateListDrawable;
    }

    public static Drawable loadStateDrawable(int pressedResId, int normalResId, Context context) {
        return buildStateDrawable(loadBitmap(context, pressedResId, false), loadBitmap(context, normalResId, false));
    }

    public static Drawable createBitmapDrawable(Context context, int resId, boolean fullScreen) {
        Bitmap loadBitmap = loadBitmap(context, resId, fullScreen);
        Drawable bitmapDrawable = new BitmapDrawable(loadBitmap);
        bitmapDrawable.setBounds(0, 0, loadBitmap.getWidth(), loadBitmap.getHeight());
        return bitmapDrawable;
    }
}

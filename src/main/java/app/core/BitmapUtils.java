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

/**
 * Loads images from the configured asset folder first, falling back to the image folder and then
 * to the packaged resource, scaling each result.
 */
public class BitmapUtils {
    private static boolean fallbackActive;

    public static final boolean isScreen720(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels == 720 && metrics.widthPixels == 720;
    }

    /**
     * The resource string's file name picks the asset; when z is true the bitmap is stretched to
     * full screen size, otherwise multiplied by finalScale.
     */
    public static Bitmap loadBitmap(Context context, int i, boolean z) {
        String resourceFileName = getResourceFileName(context, i);
        Bitmap loadFromFolder = loadFromFolder(resourceFileName, context);
        if (loadFromFolder != null) {
            return scaleBitmap(loadFromFolder, z);
        }
        return scaleBitmap(decodeResource(i, context), z);
    }

    private static Bitmap loadFromFolder(String str, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first pass only reads bounds and returns no bitmap; the second pass, with the flag
        // cleared, does the real decode.
        options.inJustDecodeBounds = true;
        decodeAsset(DisplayConfig.folderName, str, options, context);
        options.inJustDecodeBounds = false;
        return decodeAsset(DisplayConfig.folderName, str, options, context);
    }

    // Tries the given asset folder first, then falls back once to the image folder.
    private static Bitmap decodeAsset(String str, String str2, BitmapFactory.Options options, Context context) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getAssets().open(str + File.separator + str2);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // A null decode is only fatal on the second attempt, in the image folder; a null
            // bounds-only pass is expected and never throws.
            if (!options.inJustDecodeBounds && bitmap == null && fallbackActive) {
                throw new RuntimeException("Could not load bitmap from " + str + File.separator + str2 + ";'");
            }
        } catch (IOException e) {
            if (!options.inJustDecodeBounds) {
                DebugLog.debug("Couldn't find " + str2 + " in " + DisplayConfig.folderName + " Folder, Now trying to fetch from " + DisplayConfig.imageFolder);
            }
        } finally {
            GameConfig.closeQuietly((Object) inputStream);
        }
        // The flag limits the retry to one level of recursion; it is cleared afterwards so the
        // next call starts from the configured folder again.
        if (bitmap == null && !fallbackActive) {
            fallbackActive = true;
            bitmap = decodeAsset(DisplayConfig.imageFolder, str2, options, context);
        }
        fallbackActive = false;
        return bitmap;
    }

    private static Bitmap decodeResource(int i, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), i, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), i, options);
    }

    public static String getResourceFileName(Context context, int i) {
        String string = context.getResources().getString(i);
        // Keeps only the part after the last slash; with no slash, lastIndexOf gives -1 and the
        // whole string is returned.
        return string.substring(string.lastIndexOf('/') + 1);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, boolean z) {
        int width;
        int height;
        if (z) {
            width = DisplayConfig.getScreenWidth();
            height = DisplayConfig.getScreenHeight();
        } else {
            // Example: a 200 by 100 bitmap with finalScale 1.5 becomes 300 by 150, truncated
            // toward zero.
            width = (int) (((float) bitmap.getWidth()) * DisplayConfig.finalScale);
            height = (int) (((float) bitmap.getHeight()) * DisplayConfig.finalScale);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Drawable buildStateDrawable(Bitmap bitmap, Bitmap bitmap2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable bitmapDrawable = new BitmapDrawable(bitmap);
        Drawable bitmapDrawable2 = new BitmapDrawable(bitmap2);
        // android.R.attr.state_pressed
        stateListDrawable.addState(new int[]{16842919}, bitmapDrawable);
        // android.R.attr.state_focused
        stateListDrawable.addState(new int[]{16842908}, bitmapDrawable);
        // The empty state set matches anything, so it must come last or it would shadow the
        // pressed and focused entries.
        stateListDrawable.addState(new int[0], bitmapDrawable2);
        // Bounds come from the first bitmap, so both images are expected to be the same size.
        stateListDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return stateListDrawable;
    }

    public static Drawable loadStateDrawable(int i, int i2, Context context) {
        return buildStateDrawable(loadBitmap(context, i, false), loadBitmap(context, i2, false));
    }

    public static Drawable createBitmapDrawable(Context context, int i, boolean z) {
        Bitmap loadBitmap = loadBitmap(context, i, z);
        Drawable bitmapDrawable = new BitmapDrawable(loadBitmap);
        bitmapDrawable.setBounds(0, 0, loadBitmap.getWidth(), loadBitmap.getHeight());
        return bitmapDrawable;
    }
}

/*
 * Measures the display once, in the constructor, and publishes static scale factors and an asset
 * folder choice that the static helpers then read. The constructor must run before scaleInt, since
 * displayMetrics is set only there. Its steps run in a fixed order: the aspect ratio picks a
 * folder and a target size, then the design size is settled, then scaleFactor is computed from
 * that design size, and finally resolvedScale from the target size. All state is static, so
 * constructing again overwrites the previous values.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenConfig {

	public static float scaleX;

	public static float scaleY;

	protected static int targetWidth;

	protected static int targetHeight;

	protected static int ratioId;

	public static float scaleFactor;

	protected static int frameBufferHeight;

	public static int designHeight;

	protected static int densityDpi;

	private static float scaledDensity;

	protected static int frameBufferWidth;

	private static DisplayMetrics displayMetrics;

	public static int designWidth;

	static float resolvedScale;

	protected static String folderName;
	protected static String imageDirectory;

	public static boolean sizeMatched;

	static {
		imageDirectory = "images";
	}

	@SuppressWarnings("deprecation")
	public ScreenConfig(Context context) {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		frameBufferWidth = displayMetrics.widthPixels;
		frameBufferHeight = displayMetrics.heightPixels;
		densityDpi = displayMetrics.densityDpi;
		// Each branch divides the side that is longer for that orientation by the shorter, so a
		// 1920x1080 screen gives about 1.78 in either orientation.
		boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		float ratio = isLandscape ? (float) displayMetrics.widthPixels
				/ displayMetrics.heightPixels : (float) displayMetrics.heightPixels
				/ displayMetrics.widthPixels;
		boolean hasSoftwareNavBar = hasSoftwareNavBar(context);
		/*
		 * Fall back to the default folder when there is no permanent menu key
		 */
		if (hasSoftwareNavBar) {
			ratio = 0;
		}
		selectRatioFolder(ratio, isLandscape);
		updateDesignSize(windowManager, isLandscape);
		scaleFactor = computeScaleFactor(isLandscape);
		// With ratioId 0 (the default case, which includes every screen whose ratio was forced to
		// 0) resolvedScale equals scaleFactor. Otherwise the full display size is compared with
		// the folder's target size.
		resolvedScale = ratioId == 0 ? scaleFactor : computeScale(
				windowManager, isLandscape);
		DebugLog.info("Ratio ; " + ratioId);
		DebugLog.info("Folder Name : " + folderName);
		DebugLog.info("Density : " + displayMetrics.density);
		DebugLog.info("Refresh Rate : "
				+ windowManager.getDefaultDisplay().getRefreshRate());
		DebugLog.info("FrameBuffer Width : " + frameBufferWidth);
		DebugLog.info("FrameBuffer Height : " + frameBufferHeight);
		DebugLog.info("Scale Factor : " + scaleFactor);
		scaledDensity = displayMetrics.scaledDensity;
	}

	private float computeScale(WindowManager windowManager,
			boolean isLandscape) {
		// Uses the real display size, which on API 17 and later includes the system decoration
		// areas that the constructor's getMetrics leaves out.
		DisplayMetrics dm = getRealMetrics(windowManager);
		float scaleX = dm.widthPixels / (float) targetWidth;
		float scaleY = dm.heightPixels / (float) targetHeight;
		// Example: a 1280x800 landscape display picks case 16 with target 1280x768, giving scaleX
		// 1.0 and scaleY about 1.04, so the result is 1.0; portrait uses the width ratio alone.
		return isLandscape ? Math.min(scaleX, scaleY) : scaleX;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private DisplayMetrics getRealMetrics(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		// Only API 14 exactly takes the reflection path; if reflection fails, the trace is printed
		// and dm is returned with its size fields as newly constructed. API 15–16 and anything
		// below 14 fall back to getMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			windowManager.getDefaultDisplay().getRealMetrics(dm);
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			/*
			 * Reflection to read the raw display size.
			 */
			Method mGetRawH, mGetRawW;
			try {
				mGetRawW = Display.class.getMethod("getRawWidth");
				mGetRawH = Display.class.getMethod("getRawHeight");
				int realWidth = (Integer) mGetRawW.invoke(windowManager
						.getDefaultDisplay());
				int realHeight = (Integer) mGetRawH.invoke(windowManager
						.getDefaultDisplay());
				dm.heightPixels = realHeight;
				dm.widthPixels = realWidth;

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			windowManager.getDefaultDisplay().getMetrics(dm);
		}
		return dm;
	}

	private float computeScaleFactor(boolean isLandscape) {
		// Example: a 1920x1080 landscape frame buffer against a 1280x768 design gives scaleX 1.5
		// and scaleY 1.40625, so scaleFactor is 1.40625 and the whole design stays on screen.
		ScreenConfig.scaleX = (float) frameBufferWidth / (float) designWidth;
		ScreenConfig.scaleY = (float) frameBufferHeight / (float) designHeight;
		return isLandscape ? Math.min(scaleX, scaleY) : scaleX;
	}

	private void updateDesignSize(WindowManager windowManager,
			boolean isLandscape) {
		DisplayMetrics dm = getRealMetrics(windowManager);
		// Square displays, and displays already equal to the current design size, keep the design
		// size and set sizeMatched. Any other size resets the design to 1280x768 or 768x1280 by
		// orientation. sizeMatched is only ever set to true here.
		if (dm.heightPixels != dm.widthPixels) {
			if (dm.widthPixels == designWidth && dm.heightPixels == designHeight) {
				sizeMatched = true;
			} else {
				if (isLandscape) {
					ScreenConfig.designWidth = 1280;
					ScreenConfig.designHeight = 768;
				} else {
					ScreenConfig.designWidth = 768;
					ScreenConfig.designHeight = 1280;
				}
			}
		} else {
			sizeMatched = true;
		}
	}

	private void selectRatioFolder(float ratio, boolean isLandscape) {
		// The ratio times ten is truncated, so 16:10 (1.6) and 5:3 (1.67) both give 16, 16:9
		// (1.78) gives 17, 4:3 (1.33) gives 13 and 3:2 gives 15. Anything else, including a ratio
		// forced to 0, takes the default.
		switch ((int) (ratio * 10)) {
		// 5:3
		case 16:
			ratioId = 2;
			targetWidth = isLandscape ? 1280 : 768;
			targetHeight = isLandscape ? 768 : 1280;
			folderName = "images_5_3";
			break;
		case 15:
			/// 3:2 - 2:3, falls through to 4:3
			ratioId = 8;
			targetWidth = isLandscape ? 320 : 240;
			targetHeight = isLandscape ? 240 : 320;
			folderName = "images_3_2";
		case 13:
			/// 4:3 - 3:4
			ratioId = 4;
			targetWidth = isLandscape ? 480 : 320;
			targetHeight = isLandscape ? 320 : 480;
			folderName = "images_4_3";
			break;
		// 16:9 - 9:16
		case 17:
			ratioId = 1;
			targetWidth = isLandscape ? 1280 : 720;
			targetHeight = isLandscape ? 720 : 1280;
			folderName = "images_16_9";
			break;
		default:
			ratioId = 0;
			targetWidth = isLandscape ? 1280 : 768;
			targetHeight = isLandscape ? 768 : 1280;
			folderName = "images_5_3";
		}
	}

	public static int scaleInt(int px) {
		// Divides by density to get dp, then applies scaleFactor and truncates; 30 px at density
		// 2.0 with scaleFactor 1.5 gives 22.
		return (int) (((px / displayMetrics.density)) * scaleFactor);
	}

	public static float scale(float x) {
		return scaleFactor * x;
	}

	public static float scaleWidth(float x) {
		return scaleX * x;
	}

	public static float scaleHeight(float y) {
		return scaleY * y;
	}

	public static int getFrameBufferHeight() {
		return frameBufferHeight;
	}

	@TargetApi(14)
	private boolean hasSoftwareNavBar(Context context) {
		// Below API 14 this returns true, which forces the default ratio case in the constructor.
		if (GameConfig.isApiAtLeast(14))
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		else
			return true;
	}

}

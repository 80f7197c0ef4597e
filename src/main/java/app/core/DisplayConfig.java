/*
 * Measures the default display once in the constructor and publishes the results in static fields
 * that the static helpers read afterwards. The constructor picks an aspect-ratio bucket and image
 * folder in applyRatio and sets the design size in detectDesignSize. It then derives scaleWidth,
 * scaleHeight and scaleFactor from the frame-buffer size against that design size. When a
 * non-default bucket was chosen, finalScale is taken instead from the full display size against
 * the bucket's layout size. The static helpers depend on the constructor having run, since metrics
 * and the scale fields start unset.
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

public class DisplayConfig {
	protected static int screenWidth, screenHeight;
	public static float scaleWidth, scaleHeight;
	public static float scaleFactor;
	/**
	 * 0 marks the default bucket; any other value makes the constructor compute finalScale from
	 * the full display size.
	 */
	protected static int ratioIndex;
	private static DisplayMetrics metrics;
	protected static String folderName;
	protected static String imageFolder = "images";
	public static int designWidth, designHeight;
	protected static int layoutWidth, layoutHeight;
	protected static int densityDpi;
	private static float scaledDensity;
	/**
	 * Set when the full display is square or already equals the design size; detectDesignSize then
	 * leaves the design size unchanged.
	 */
	public static boolean sizeMatched;
	static float finalScale;

	public DisplayConfig(Context c) {
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		boolean isLandscape = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		float landscape = (((float) metrics.widthPixels) / metrics.heightPixels);
		// The width-to-height ratio is passed on only in landscape on a device without a
		// navigation bar; otherwise 0 sends applyRatio to its default bucket.
		float navBarFallback = hasNavigationBar(c) ? 0 : landscape;
		applyRatio(isLandscape ? navBarFallback : 0, isLandscape);
		detectDesignSize(wm, isLandscape);
		finalScale = scaleFactor = computeScaleFromBase(isLandscape);
		if (ratioIndex != 0)
			finalScale = computeScaleFromDisplay(wm, isLandscape);
		DebugLog.info("Ratio ; " + ratioIndex);
		DebugLog.info("Folder Name : " + folderName);
		DebugLog.info("Density : " + metrics.density);
		DebugLog.info("Refresh Rate : "
				+ wm.getDefaultDisplay().getRefreshRate());
		DebugLog.info("FrameBuffer Width : " + screenWidth);
		DebugLog.info("FrameBuffer Height : " + screenHeight);
		DebugLog.info("Scale Factor : " + scaleFactor);
		scaledDensity = metrics.scaledDensity;
	}

	private float computeScaleFromDisplay(WindowManager wm,
			boolean isLandscape) {
		DisplayMetrics fullMetrics = getRealMetrics3(wm);
		float defaultWidthRatio = ((float) fullMetrics.widthPixels)
				/ layoutWidth;
		float defaultHeightRatio = ((float) fullMetrics.heightPixels)
				/ layoutHeight;
		if (isLandscape) {
			float scale = defaultWidthRatio < defaultHeightRatio ? defaultWidthRatio
					: defaultHeightRatio;
			return scale;
		} else {
			return defaultWidthRatio;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private DisplayMetrics getRealMetrics3(WindowManager wm) {
		DisplayMetrics fullMetrics = new DisplayMetrics();
		// API 17 and later report the full size without subtracting window decorations; API 14
		// reads it through reflection; other versions fall back to getMetrics, which reports the
		// application area. If reflection fails, the pixel sizes stay at zero.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealMetrics(fullMetrics);
		} else {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Hidden raw size getters, reached through reflection
				try {
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					int realWidth = (Integer) mGetRawW.invoke(wm
							.getDefaultDisplay());
					int realHeight = (Integer) mGetRawH.invoke(wm
							.getDefaultDisplay());
					fullMetrics.heightPixels = realHeight;
					fullMetrics.widthPixels = realWidth;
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
				wm.getDefaultDisplay().getMetrics(fullMetrics);
			}
		}
		return fullMetrics;
	}

	private float computeScaleFromBase(boolean isLandscape) {
		scaleWidth = ((float) screenWidth / designWidth);
		scaleHeight = ((float) screenHeight / designHeight);
		if (isLandscape) {
			// Landscape keeps the smaller of the two ratios, e.g. a 1920x1080 frame buffer against
			// 1280x768 gives 1.5 and 1.40625, so 1.40625; portrait uses the width ratio alone.
			float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
			return scale;
		} else {
			return scaleWidth;
		}
	}

	private void detectDesignSize(WindowManager wm, boolean isLandscape) {
		DisplayMetrics fullMetrics = getRealMetrics3(wm);
		if (fullMetrics.heightPixels == fullMetrics.widthPixels
				|| (fullMetrics.widthPixels == designWidth && fullMetrics.heightPixels == designHeight)) {
			sizeMatched = true;
			return;
		}
		if (isLandscape) {
			designWidth = 1280;
			designHeight = 768;
		} else {
			designWidth = 768;
			designHeight = 1280;
		}
	}

	private void applyRatio(float navBarFallback, boolean isLandscape) {
		// The ratio is multiplied by ten and truncated, e.g. 1920/1080 = 1.777 gives 17 and the
		// 16:9 bucket, 800/480 = 1.666 gives 16, and 1024/768 = 1.333 gives 13.
		switch ((int) (navBarFallback * 10)) {
		case 15:
			ratioIndex = 8;
			layoutWidth = isLandscape ? 320 : 240;
			layoutHeight = isLandscape ? 240 : 320;
			folderName = "images_3_2";
		case 13:
			ratioIndex = 4;
			layoutWidth = isLandscape ? 480 : 320;
			layoutHeight = isLandscape ? 320 : 480;
			folderName = "images_4_3";
			break;
		case 16:
			ratioIndex = 2;
			layoutWidth = isLandscape ? 1280 : 768;
			layoutHeight = isLandscape ? 768 : 1280;
			folderName = "images_5_3";
			break;
		case 17:
			ratioIndex = 1;
			layoutWidth = isLandscape ? 1280 : 720;
			layoutHeight = isLandscape ? 720 : 1280;
			folderName = "images_16_9";
			break;
		default:
			ratioIndex = 0;
			layoutWidth = isLandscape ? 1280 : 768;
			layoutHeight = isLandscape ? 768 : 1280;
			folderName = "images_5_3";
			break;
		}
	}

	public static int dpToPx(int dp) {
		// Divides by the density and multiplies by scaleFactor, e.g. 48 with density 2.0 and
		// scaleFactor 1.5 gives 36; metrics is set only by the constructor.
		int px = (int) ((dp / metrics.density) * scaleFactor);
		return px;
	}

	public static float toScreenWidth(float width) {
		// Maps a design-space width to screen pixels, e.g. 100 with scaleWidth 1.5 gives 150.
		return scaleWidth * width;
	}

	public static float toScreenHeight(float height) {
		return scaleHeight * height;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean hasNavigationBar(Context c) {
		// From API 14 a navigation bar is assumed whenever the device lacks a permanent menu key;
		// older versions always answer true.
		if (GameConfig.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			if (!ViewConfiguration.get(c).hasPermanentMenuKey()) {
				return true;
			}
			return false;
		}
		return true;
	}
}

/*
 * Holds the context, its asset manager and an anti-aliased, bitmap-filtering Paint for drawing
 * code; the protected canvas is not assigned here.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GraphicsBase {

	private AssetManager assets;

	private Paint paint;

	protected Canvas canvas;

	private Context context;

	private Rect bounds = new Rect();

	public GraphicsBase(Context context) {
		this.context = context;
		this.assets = context.getAssets();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

}

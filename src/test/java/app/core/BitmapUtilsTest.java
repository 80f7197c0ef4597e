/*
 * Checks that BitmapUtils scales an image by the factor DisplayConfig works out for the screen,
 * which both config objects must set up before the first load.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.elbelix.airtrafficcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    @Config(qualifiers = "w960dp-h576dp-land")
    public void placeholderIsLoadedAtTheScreensScale() {
        Context context = RuntimeEnvironment.getApplication();
        new DisplayConfig(context);
        new ScreenConfig(context);

        // no asset folder holds the image, so it comes from the packaged resource
        Bitmap plane = BitmapUtils.loadBitmap(context, R.drawable.plane_small, false);
        // At 960 by 576 the factor is 0.75 and the plane comes out 75 pixels square, while the
        // map, loaded with true, comes out at the screen's full size.
        assertEquals(0.75f, DisplayConfig.finalScale, 0.001f);
        assertEquals(75, plane.getWidth());
        assertEquals(75, plane.getHeight());

        Bitmap map = BitmapUtils.loadBitmap(context, R.drawable.map_greenfield, true);
        assertEquals(960, map.getWidth());
        assertEquals(576, map.getHeight());
    }
}

/*
 * Checks two view helpers: DescribedView, which gives a view a content description and a node
 * provider whose one virtual node, LABEL, carries a second text, and ViewLayerCompat, which picks
 * a hardware or software layer.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DescribedViewTest {

    @Test
    public void theViewsAccessibilityGoesThroughTheHelperAndItsProvider() {
        View view = new View(RuntimeEnvironment.getApplication());
        DescribedView.describe(view, "Runway", "Runway 27");

        assertEquals("Runway", view.createAccessibilityNodeInfo().getContentDescription().toString());
        // The provider answers only for LABEL; any other virtual id, such as 2, gets null.
        AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
        assertEquals("Runway 27", provider.createAccessibilityNodeInfo(DescribedView.LABEL).getContentDescription().toString());
        assertNull(provider.createAccessibilityNodeInfo(2));
        // the provider serves no text search, as the platform's own default does not
        assertNull(provider.findAccessibilityNodeInfosByText("Runway", DescribedView.LABEL));
    }

    @Test
    public void aLayerIsSetOnTheViewGroupAndItsTouchSplittingIsLeftAlone() {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        group.setMotionEventSplittingEnabled(true);

        // true gives a hardware layer and false a software one, and the group's motion event
        // splitting, turned on above, must still be on afterwards.
        ViewLayerCompat.setLayerType(group, true);
        assertEquals(View.LAYER_TYPE_HARDWARE, group.getLayerType());
        ViewLayerCompat.setLayerType(group, false);
        assertEquals(View.LAYER_TYPE_SOFTWARE, group.getLayerType());
        assertTrue(group.isMotionEventSplittingEnabled());
    }
}

package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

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
        AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
        assertEquals("Runway 27", provider.createAccessibilityNodeInfo(DescribedView.LABEL).getContentDescription().toString());
        assertNull(provider.createAccessibilityNodeInfo(2));
    }
}

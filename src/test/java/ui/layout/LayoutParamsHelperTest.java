/*
 * Tests the singleton layout-params helper on plain Views added to LinearLayout, ConstraintLayout
 * and RelativeLayout parents under Robolectric. Each check reads back the width, height or margins
 * the helper wrote into the params the parent created. childOf exists because a View gets params
 * only when a parent adds it; a detached view has none, which the final case relies on.
 */
package ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutParamsHelperTest {
    private final LayoutParamsHelper helper = LayoutParamsHelper.getInstance();

    private View childOf(ViewGroup parent) {
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        return view;
    }

    @Test
    public void settersChangeTheParamsOfEachParentKind() {
        View inLinear = childOf(new LinearLayout(RuntimeEnvironment.getApplication()));
        // The asserts below show the argument order: height comes first (30), then width (40).
        helper.setViewSize(inLinear, 30, 40);
        assertEquals(30, inLinear.getLayoutParams().height);
        assertEquals(40, inLinear.getLayoutParams().width);
        helper.setViewHeightByRatio(inLinear, 16);
        // Integer arithmetic: with a screen width of 320 this expects (320 - 16) * 9 / 16 = 304 *
        // 9 / 16 = 171, which is a 16:9 height for the width left after the offset.
        assertEquals((LayoutParamsHelper.getScreenWidth() - 16) * 9 / 16, inLinear.getLayoutParams().height);

        View inConstraint = childOf(new ConstraintLayout(RuntimeEnvironment.getApplication()));
        helper.setViewWidth(inConstraint, 55);
        helper.setViewMargins(inConstraint, 1, 2, 3, 4);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) inConstraint.getLayoutParams();
        assertEquals(55, lp.width);
        assertEquals(2, lp.topMargin);
        assertEquals(4, lp.bottomMargin);

        View inRelative = childOf(new RelativeLayout(RuntimeEnvironment.getApplication()));
        // Running a layout pass clears the pending-layout flag that addView set, so the later
        // isLayoutRequested check can only pass if the helper requested a new layout.
        inRelative.layout(0, 0, 1, 1);
        helper.setViewMarginsAndLayout(inRelative, 5, 6, 7, 8);
        assertEquals(7, ((ViewGroup.MarginLayoutParams) inRelative.getLayoutParams()).rightMargin);
        assertTrue(inRelative.isLayoutRequested());

        // A view with no params is logged and left alone.
        View loose = new View(RuntimeEnvironment.getApplication());
        // The helper must not create params for a view that has none, or the assertNull below
        // would fail.
        helper.setViewHeight(loose, 10);
        helper.setViewMargins(loose, 1, 1, 1, 1);
        assertNull(loose.getLayoutParams());
    }
}

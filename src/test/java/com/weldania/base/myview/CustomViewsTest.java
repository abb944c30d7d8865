/*
 * Tests the custom views on Robolectric. RatioFrameLayout sizes itself from its XML ratio
 * attributes. MaxHeightRecyclerView caps its height. SafeLinearLayoutManager keeps the rows bound
 * before a bind that throws. CustomRecyclerView lays out horizontally by default. ShakeLayout
 * animates only while attached. The watermark layouts tile text below their top padding, and
 * RoundRectDrawable fills its bounds with rounded corners. The helpers build EXACTLY measure specs
 * and an adapter of fixed 50 px rows, so sizes and offsets can be checked as plain arithmetic.
 */
package com.weldania.base.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralafen.base.utils.TextWatermark;
import com.weldania.base.myview.recycler.CustomRecyclerView;
import com.weldania.smsdk.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private static int exactly(int px) {
        return MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY);
    }

    /** Rows of 50 px; a row at or past throwFrom throws while it is bound. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(int count, int throwFrom) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows are a fixed 50 × 50 px, so 20 rows stacked vertically are 20 × 50 = 1000 px
                // tall.
                row.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Passing Integer.MAX_VALUE as throwFrom means no position ever throws.
                if (position >= throwFrom) {
                    throw new IllegalStateException("row " + position);
                }
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void ratioLayoutMeasuresFromItsXmlAttributes() {
        // Base 1 takes the width as given: 1600 × 9 / 16 = 900, plus the 10 px offset gives 910,
        // and the 5 px height spec is ignored.
        AttributeSet byWidth = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioBaseOn, "1").addAttribute(R.attr.ratioWidth, "16")
                .addAttribute(R.attr.ratioHeight, "9").addAttribute(R.attr.ratioHeightOffset, "10px").build();
        RatioFrameLayout layout = new RatioFrameLayout(activity, byWidth);
        layout.measure(exactly(1600), exactly(5));
        assertEquals(1600, layout.getMeasuredWidth());
        assertEquals(910, layout.getMeasuredHeight());
        // A zero width leaves the specs as they are.
        layout.measure(exactly(0), exactly(5));
        assertEquals(5, layout.getMeasuredHeight());

        // Base 2 derives the width from the height. With ratioWidth 3 and no ratioHeight, a 200 px
        // height gives 600 px and overrides the 7 px width spec.
        AttributeSet byHeight = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioBaseOn, "2").addAttribute(R.attr.ratioWidth, "3").build();
        layout = new RatioFrameLayout(activity, byHeight);
        layout.measure(exactly(7), exactly(200));
        assertEquals(600, layout.getMeasuredWidth());
    }

    @Test
    public void listsCapTheirHeightAndSurviveAFailingLayout() {
        MaxHeightRecyclerView list = new MaxHeightRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows(20, Integer.MAX_VALUE));
        list.setMaxHeight(300);
        // Unbounded, the content would be 1000 px, so the 300 px cap decides the height.
        list.measure(exactly(100), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, list.getMeasuredHeight());
        // The cap applies even against an EXACTLY spec that is larger than it.
        list.measure(exactly(100), exactly(800));
        assertEquals(300, list.getMeasuredHeight());
        // A max height of 0 removes the cap, so the full 1000 px of rows is measured.
        list.setMaxHeight(0);
        list.measure(exactly(100), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1000, list.getMeasuredHeight());

        RecyclerView failing = new RecyclerView(activity);
        failing.setLayoutManager(new SafeLinearLayoutManager(activity));
        // Binding position 2 throws. The layout manager absorbs the failure, and rows 0 and 1 stay
        // attached, so the child count is 2.
        failing.setAdapter(rows(5, 2));
        failing.measure(exactly(100), exactly(300));
        failing.layout(0, 0, 100, 300);
        assertEquals(2, failing.getChildCount());

        // The default list runs horizontally.
        CustomRecyclerView row = new CustomRecyclerView(activity);
        row.setAdapter(rows(3, Integer.MAX_VALUE));
        row.measure(exactly(300), exactly(50));
        row.layout(0, 0, 300, 50);
        // The second row sits at x = 50, y = 0, beside the first row rather than below it, with no
        // layout manager set.
        assertEquals(50, row.getChildAt(1).getLeft());
        assertEquals(0, row.getChildAt(1).getTop());
        assertEquals(View.OVER_SCROLL_NEVER, row.getOverScrollMode());
    }

    @Test
    public void shakeRunsOnlyWhileAttachedAndEndsInPlace() {
        ShakeLayout shake = new ShakeLayout(activity);
        // Without a window the shake is refused, so nothing starts.
        shake.shake();
        assertFalse(shake.isShaking());

        activity.setContentView(shake);
        shake.shake();
        assertTrue(shake.isShaking());
        // Advancing the main looper clock by 1100 ms lets the animation finish, and the
        // translation settles back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(shake.isShaking());
        assertEquals(0f, shake.getTranslationX(), 0f);

        shake.shake();
        ((ViewGroup) shake.getParent()).removeView(shake);
        assertFalse(shake.isShaking());
    }

    /**
     * Counts pixels with nonzero alpha from row fromY to the bottom. The bitmap starts fully
     * transparent, so every counted pixel was drawn.
     */
    private static int countInked(Bitmap bitmap, int fromY) {
        int inked = 0;
        for (int y = fromY; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    inked++;
                }
            }
        }
        return inked;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkLayoutsDrawTheTiledTextOutsideThePadding() {
        TextWatermark watermark = new TextWatermark();
        // Opaque black ink gives drawn text a nonzero alpha that countInked can see.
        watermark.setArgb(255, 0, 0, 0);
        // Both layout classes must pass the same pixel checks.
        for (ViewGroup layout : new ViewGroup[]{new WatermarkFrameLayout(activity), new WatermarkRelativeLayout(activity)}) {
            if (layout instanceof WatermarkFrameLayout) {
                ((WatermarkFrameLayout) layout).setWatermark(watermark, "WM", new Rect(0, 40, 0, 0));
            } else {
                ((WatermarkRelativeLayout) layout).setWatermark(watermark, "WM", new Rect(0, 40, 0, 0));
            }
            // Drawn through a parent, as a window draws it.
            FrameLayout parent = new FrameLayout(activity);
            parent.addView(layout);
            parent.measure(exactly(200), exactly(100));
            parent.layout(0, 0, 200, 100);
            Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            parent.draw(new Canvas(shot));
            // The label names the failing layout class, and at least 100 inked pixels must lie at
            // or below row 40.
            assertTrue(layout.getClass().getSimpleName(), countInked(shot, 40) > 100);
            // The difference is the ink in rows 0 to 39, which must be none: nothing is drawn
            // inside the 40 px top inset.
            assertEquals(0, countInked(shot, 0) - countInked(shot, 40));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundRectFillsItsBoundsWithRoundedCorners() {
        RoundRectDrawable drawable = new RoundRectDrawable(128); // corner radius 27 px
        drawable.setBounds(0, 0, 100, 60);
        Bitmap shot = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(shot));
        // The centre and the middle of the top edge are filled with the opaque fill colour.
        assertEquals(0xFFE5E5E5, shot.getPixel(50, 30));
        assertEquals(0xFFE5E5E5, shot.getPixel(50, 0));
        // Points 2 px in from opposite corners fall outside the rounded arc and stay transparent.
        assertEquals(0, shot.getPixel(2, 2));
        assertEquals(0, shot.getPixel(97, 57));
    }
}

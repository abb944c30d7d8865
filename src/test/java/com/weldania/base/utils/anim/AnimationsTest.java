/*
 * Drives the animation helpers on views held in a FrameLayout that is the content of a Robolectric
 * activity. The main looper is advanced by fixed times in place of real animation time. The tests
 * check the end state each animation leaves: visibility, layout height, scale, alpha, translation,
 * page, text and callbacks. Each test builds its own views through addView. The ViewAnimator test
 * chains several animations on one view, so each step starts from where the previous one ended.
 */
package com.weldania.base.utils.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralafen.base.utils.AppUtils;

import net.melsatia.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AnimationsTest {
    /**
     * Fields initialise in order, so activity exists before root is built with it, and both exist
     * before the initializer below runs.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    {
        // Making root the content view attaches every view added through addView to the activity's
        // window.
        activity.setContentView(root);
    }

    private View addView(int width, int height) {
        View view = new View(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        return view;
    }

    /**
     * Advances the paused main looper by ms, running the animation frames and delayed posts that
     * fall due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void expandCollapseGrowsToTheInitHeightAndCollapsesToGone() {
        View panel = addView(100, 0);
        panel.setVisibility(View.GONE);
        ExpandCollapseHelper helper = ExpandCollapseHelper.getInstance();
        helper.init(activity, panel, 41);
        // The target height is 41 dp rounded to pixels: at density 1.0 it is 41, and at 2.0 it is
        // 82.5, truncated to 82.
        int expected = (int) (41 * activity.getResources().getDisplayMetrics().density + 0.5);

        helper.show();
        assertEquals(View.VISIBLE, panel.getVisibility());
        helper.hide(); // ignored while the expansion runs
        idleFor(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(expected, panel.getLayoutParams().height);

        // Laying out the panel at the expanded size gives the collapse a real starting height to
        // shrink from.
        panel.layout(0, 0, 100, expected);
        helper.hide();
        idleFor(300);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, panel.getLayoutParams().height);
    }

    @Test
    public void shrinkEndsScaledAwayAndCallsBack() {
        View view = addView(100, 100);
        AtomicInteger done = new AtomicInteger();
        new ShrinkAnimator().startShrinkWithCallback(view, new TaskCallback() {
            @Override
            public void onComplete() {
                done.incrementAndGet();
            }
        });
        idleFor(400);
        assertEquals(1, done.get());
        // The finished animation stays attached to the view with fillAfter set, so the shrunken
        // state remains shown.
        assertTrue(view.getAnimation().hasEnded());
        assertTrue(view.getAnimation().getFillAfter());
    }

    @Test
    public void tabSlideSetsTextAndPageWhenItArrives() {
        TextView indicator = new TextView(activity);
        root.addView(indicator);
        View tab = addView(50, 20);
        // The tab is placed at x 120, so the indicator has a distance to travel before it arrives.
        tab.layout(120, 0, 170, 20);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        root.addView(pager);

        new TabSlideAnimator().slideTabIndicator(indicator, tab, pager, 2, "Third");
        // The page switch waits for the slide to end, so right after the call the pager is still
        // on page 0.
        assertEquals(0, pager.getCurrentItem());
        idleFor(300);
        assertEquals("Third", indicator.getText().toString());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void viewAnimatorPulsesAndFadesEndWhereTheyShould() {
        ViewAnimator animator = ViewAnimator.getInstance();
        View view = addView(400, 300);
        // Measuring at exactly 400 by 300 gives the corner fades half sizes of 200 and 150, even
        // though no layout has happened yet.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        AtomicInteger pulses = new AtomicInteger();
        animator.pulse(view, new AnimationEndCallback() {
            @Override
            public void onFinished() {
                pulses.incrementAndGet();
            }
        });
        // 5100 ms covers the whole pulse. It calls back once and leaves the view at scale 1.25.
        idleFor(5100);
        assertEquals(1, pulses.get());
        assertEquals(1.25f, view.getScaleX(), 0.001f);

        animator.fadeOutToCorner(view, 200);
        idleFor(300);
        assertEquals(0f, view.getAlpha(), 0.001f);
        assertEquals(0.2f, view.getScaleY(), 0.001f);
        // The corner offsets are half the measured size minus fixed dp amounts: at density 1.0
        // that is 200 - 38 = 162 on x and 150 - 98 = 52 on y.
        assertEquals(200 - AppUtils.dpToPx(38), view.getTranslationX(), 0.001f);
        assertEquals(150 - AppUtils.dpToPx(98), view.getTranslationY(), 0.001f);

        animator.fadeInFromCorner(view, 200);
        idleFor(300);
        assertEquals(1f, view.getAlpha(), 0.001f);
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(0f, view.getTranslationY(), 0.001f);

        animator.fadeOutAway(view, 200);
        idleFor(300);
        assertEquals(0f, view.getScaleX(), 0.001f);
        // fadeOutAway moves the view by the full screen width and height while scaling it to zero.
        assertEquals(ViewAnimator.getScreenWidth(), view.getTranslationX(), 0.001f);
        assertEquals(ViewAnimator.getScreenHeight(), view.getTranslationY(), 0.001f);

        ViewHeightHolder holder = new ViewHeightHolder(view);
        // Layout clears any pending layout request, so isLayoutRequested below shows that
        // setHeight asked for a new one.
        view.layout(0, 0, 400, 300);
        holder.setHeight(77);
        assertEquals(77, holder.getHeight());
        assertTrue(view.isLayoutRequested());
    }
}

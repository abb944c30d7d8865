/*
 * BaseRecyclerAdapter puts headers, data items and footers in one list. Headers get view types -1,
 * -2 and so on in the order they were added, items get 0, and footers get 1, 2 and so on. Items
 * are bound and reported with their index in the data, while headers and footers receive their
 * view-type number as the position. The tests build the list, lay it out tall enough to bind every
 * row, and then check binding, clicks, change notices and the effect of adding and removing rows.
 * Data set from another thread takes effect only when the main looper runs.
 */
package com.weldania.base.myview.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    /**
     * The platform row layout holds a single TextView with id text1.
     */
    private static final int ROW = android.R.layout.simple_list_item_1;

    /** A subclass as a caller writes one; bindItem reuses the row's plain tag for its own item. */
    static class TextAdapter extends BaseRecyclerAdapter<String> {
        TextAdapter(Activity activity) {
            super(activity, ROW);
        }

        @Override
        public int getItemLayoutId() {
            return ROW;
        }

        @Override
        public void bindItem(BaseViewHolder holder, String item, int position) {
            ((TextView) holder.findViewOf(android.R.id.text1)).setText(item + "@" + position);
            // Later clicks still report the right item even though this tag is overwritten.
            holder.itemView.setTag(item);
        }

        @Override
        public void bindHeader(BaseViewHolder holder, int position, Object userData) {
            if (userData != null) ((TextView) holder.findViewOf(android.R.id.text1)).setText("H" + position + userData);
        }

        @Override
        public void bindFooter(BaseViewHolder holder, int position, Object userData) {
            if (userData != null) ((TextView) holder.findViewOf(android.R.id.text1)).setText("F" + position + userData);
        }
    }

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);
    private final TextAdapter adapter = new TextAdapter(activity);
    private final List<String> heard = new ArrayList<>();

    private View row(int position) {
        // At 4000 px tall every row fits, so every position has a bound holder to return.
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(android.R.id.text1)).getText().toString();
    }

    private int[] types() {
        // Lists the view type of each adapter position, from header through item to footer.
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void headersItemsAndFootersGetTypesBindsClicksAndKeepPositionsThroughChanges() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item, int position) {
                heard.add("item " + item + " " + position);
            }

            @Override
            public void onHeaderClick(View view, int position, Object userData) {
                heard.add("header " + position + " " + userData);
            }

            @Override
            public boolean onFooterLongClick(View view, int position, Object userData) {
                heard.add("footer long " + position + " " + userData);
                return true;
            }
        });
        TextView headerView = new TextView(activity);
        TextView footerView = new TextView(activity);
        adapter.addHeader(ROW, "a");
        adapter.addHeaderView(headerView);
        adapter.setData(Arrays.asList("x", "y", "z"));
        adapter.addFooter(ROW, "f");
        adapter.addFooterView(footerView);

        // Two headers, three items and two footers, numbered as in the class overview.
        assertTrue(Arrays.equals(new int[]{-1, -2, 0, 0, 0, 1, 2}, types()));
        // The first header is bound with position -1 and its user data "a".
        assertEquals("H-1a", text(0));
        // An added header view is used as the row itself, not inflated.
        assertSame(headerView, row(1));
        // Adapter position 3 is data index 1 because the two headers come first.
        assertEquals("y@1", text(3));
        // The first footer, at adapter position 5, is bound with position 1.
        assertEquals("F1f", text(5));
        assertSame(footerView, row(6));

        row(3).performClick();
        row(0).performClick();
        row(5).performLongClick();
        // The item click reports the data index, and the header and footer report their type
        // numbers along with their user data.
        assertEquals(Arrays.asList("item y 1", "header -1 a", "footer long 1 f"), heard);

        // Adapter position 5 is the first footer.
        adapter.removeFooter(5);
        assertEquals(1, adapter.getFooterCount());
        // With the first footer removed, the footer view moves up to position 5, and creating a
        // holder for its type returns that same view.
        assertSame(footerView, adapter.onCreateViewHolder(list, adapter.getItemViewType(5)).itemView);

        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        adapter.appendData(Arrays.asList("u", "v"));
        // The new rows follow 2 headers and 3 items, so the insert is reported as starting at 5
        // with a count of 2.
        assertEquals(Arrays.asList("5+2"), inserted);
        assertTrue(Arrays.equals(new int[]{-1, -2, 0, 0, 0, 0, 0, 1}, types()));
        // v is data index 4, behind the two headers at adapter position 6.
        assertEquals("v@4", text(6));

        adapter.removeHeader(-1);
        adapter.removeItem("y");
        adapter.addItemAt(0, "w");
        // One header is left and reports type -1. The data is now w, x, z, u, v.
        assertTrue(Arrays.equals(new int[]{-1, 0, 0, 0, 0, 0, 1}, types()));
        assertEquals("w@0", text(1));
        heard.clear();
        row(3).performClick();
        // Adapter position 3 is data index 2, which is z after y was removed and w was inserted.
        assertEquals(Arrays.asList("item z 2"), heard);
    }

    @Test
    public void rowsWithoutALayoutUseAViewOfTheirOwn() {
        // With layout id -1, the adapter makes a separate view for each row instead of inflating
        // one.
        BaseRecyclerAdapter<String> bare = new BaseRecyclerAdapter<String>(activity, -1) {
            @Override
            public int getItemLayoutId() {
                return -1;
            }

            @Override
            public void bindItem(BaseViewHolder holder, String item, int position) {
            }
        };
        bare.setData(Arrays.asList("x", "y"));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(bare);
        activity.setContentView(list);
        assertNotSame(row(0), row(1));
        assertNotSame(list, row(0));
    }

    @Test
    public void dataFromALoaderThreadChangesTheRowsOnlyWithTheirNotice() throws Exception {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setData(Arrays.asList("x", "y"));
        Thread loader = new Thread(() -> adapter.setData(Arrays.asList("a", "b", "c")));
        loader.start();
        loader.join();
        // The loader's data does not change the count until the main looper delivers it.
        assertEquals(2, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Once idled, the three new rows are bound, and c sits at index 2.
        assertEquals("c@2", text(2));
    }
}

/*
 * Shows a list of T items framed by any number of header and footer rows, each kept as a map with
 * either a layout id and user data or a ready view. resolveItemType gives headers types -1, -2, …,
 * data rows 0 and footers 1, 2, …. createViewHolder turns a type back into a layout or view.
 * bindViewHolder tags each row with its adapter position and routes it to bindHeader, bindItem or
 * bindFooter. The click handlers read that tag back to call the ItemClickListener, and every
 * mutator refreshes the list after changing items or the header or footer lists.
 */
package com.weldania.base.myview.recycler;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dralafen.base.utils.LogUtils;
import com.weldania.base.myview.recycler.xrefresh.PullRefreshAdapter;
import com.weldania.smsdk.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：
 * 内置所有组件的事件响应代理
 *
 */
public abstract class BaseRecyclerAdapter<T> extends PullRefreshAdapter<BaseViewHolder> implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Used to inflate rows, to look up resources and to post setData to the UI thread.
     */
    public Activity activity;

    private static final String KEY_LAYOUT_ID="LAYOUT_ID";
    private static final String KEY_LAYOUT_VIEW="LAYOUT_VIEW";
    private static final String KEY_LAYOUT_DATA="LAYOUT_DATA";

    /**
     * Entries from addHeader/addFooter hold a layout id and user data; entries from
     * addHeaderView/addFooterView hold only a view. List order is display order.
     */
    private List<Map<String,Object>> headerList = new ArrayList<Map<String,Object>>();
    private List<Map<String,Object>> footerList = new ArrayList<Map<String,Object>>();

    public List<T> items = new ArrayList<T>();

    private int defaultLayoutId = -1;// -1 表示以空的 FrameLayout 作为 ViewHolder 的视图

    private ItemClickListener<T> itemClickListener;

    /**
     * 说明：在构造方法内提供默认布局layoutResId，通过传值方式进行
     *
     * @param layoutResId 数据项默认布局文件，-1表示以空的 FrameLayout 代替默认布局
     */
    public BaseRecyclerAdapter(Activity activity, int layoutResId) {
        super();
        this.activity = activity;
        this.defaultLayoutId = layoutResId;
    }

    /**
     * 说明：
     * 不在构造方法内提供默认布局Id，实现抽象方法getItemLayoutId()，提供默认布局
     */
    public BaseRecyclerAdapter(Activity activity) {
        super();
        this.activity = activity;
        // This is called from the super constructor chain before subclass fields are set, so it
        // must not depend on subclass state.
        this.defaultLayoutId = getItemLayoutId();
    }

    /**
     * 项布局资源
     *
     * @return 布局资源ID
     */
    public abstract int getItemLayoutId();

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean checkForGridSpan) {
        int layoutId = 0;
        if (viewType < 0) //header
        {
            // This turns the type back into an index: -1 gives 0 and -2 gives 1.
            int pos = viewType * -1 - 1;
            try {
                // A view-only entry has no layout id, so unboxing the null throws and the catch
                // wraps the stored view instead.
                layoutId = (Integer) headerList.get(pos).get(KEY_LAYOUT_ID); // fixed layout
            } catch (Exception e) {
                return new BaseViewHolder((View) headerList.get(pos).get(KEY_LAYOUT_VIEW)); //custom view.
            }
        }
        if (viewType == 0) {

            layoutId = this.defaultLayoutId;
        }
        if (viewType > 0) //footer
        {
            // Footer types start at 1, so type 1 is footerList index 0.
            int pos = viewType - 1;
            try {
                layoutId = (Integer) footerList.get(pos).get(KEY_LAYOUT_ID);
            } catch (Exception e) {
                return new BaseViewHolder((View) footerList.get(pos).get(KEY_LAYOUT_VIEW));
            }
        }
        // A layoutId of -1 here uses an empty FrameLayout as the item view.
        return BaseViewHolder.create(parent, layoutId, getActivity());
    }

    /**
     * 以默认布局创建ViewHolder
     */
    public BaseViewHolder createDefaultViewHolder(ViewGroup parent, int layoutResId) {
        // The layoutResId argument is ignored; defaultLayoutId is always used.
        return BaseViewHolder.create(parent, this.defaultLayoutId, getActivity());
    }

    @Override
    public BaseViewHolder createViewHolderFromView(View expandView) {
        return new BaseViewHolder(expandView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, boolean checkForGridSpan) {

        try {
            int pos = getPositionType(position);

            // The position is stored both as the plain tag and under R.string.recycler_tag. The
            // click handlers fall back to the keyed tag when the plain one no longer holds an int.
            holder.itemView.setTag(position);
            holder.itemView.setTag(R.string.recycler_tag, position);
            // The adapter itself receives every row's clicks and long clicks and forwards them to
            // itemClickListener.
            holder.itemView.setOnLongClickListener(this);
            holder.itemView.setOnClickListener(this);

            // With 2 headers and 3 items, adapter position 3 is data index 1.
            int dataPos = toDataPosition(position);

            // header 的 pos 为 -1，-2，-3，-4，...；数据项为 0；footer 为 1，2，3，4
            if (pos < 0) {
                bindHeader(holder, pos, headerList.get(position).get(KEY_LAYOUT_DATA));

            }
            if (pos == 0) {
                bindItem(holder, items.get(dataPos), dataPos);

            }
            if (pos > 0) //footer
            {
                bindFooter(holder, pos, footerList.get(pos - 1).get(KEY_LAYOUT_DATA));

            }
            Log.d("NormalAdapter", "onBindViewHolder, address=" + holder.toString() + ",position=" + position);

        } catch (Exception ex) {
            LogUtils.log(LogUtils.getStackTrace(ex));
            ex.printStackTrace();

        }
    }

    /**
     * 根据position绑定对应的viewHolder类型和对应ViewHolder控件
     * @param holder 对应的ViewHolder
     * @param item 对应的item
     * @param position 对应的item位置
     */
    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    public void bindHeader(BaseViewHolder holder, int position, Object userData) {

    }

    public void bindFooter(BaseViewHolder holder, int position, Object userData) {

    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getContentCount() {
        // For example, 2 headers, 3 items and 1 footer give 6 rows.
        return items.size() + this.headerList.size() + this.footerList.size();
    }

    @Override
    public int resolveItemType(int position) {
        int viewType = 0;
        // With 2 headers, positions 0 and 1 get types -1 and -2.
        if (this.headerList.size() > 0 && position < this.headerList.size()) {
            viewType = (position + 1) * -1;//负数
        }
        // The footer test counts back from getTotalItemCount. With 2 headers, 3 items, 1 footer
        // and a total of 6, position 5 gives 5 - 2 - 3 + 1 = 1.
        if (this.footerList.size() > 0 && (getTotalItemCount() - position) <= this.footerList.size()) //footer
        {
            viewType = position - headerList.size() - items.size() + 1;//正数
        }

        return viewType;//0表示默认

    }

    public int addHeader(int layoutId, Object userData) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(KEY_LAYOUT_ID, layoutId);
        map.put(KEY_LAYOUT_DATA, userData);
        headerList.add(map);

        notifyDataSetChanged();

        // This returns the new header's type, for example -2 for the second header, which is the
        // value updateHeader and removeHeader take.
        return headerList.size() * -1;
    }

    public int addFooter(int layoutId, Object userData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_LAYOUT_ID, layoutId);
        map.put(KEY_LAYOUT_DATA, userData);
        footerList.add(map);

        notifyDataSetChanged();

        // This returns the 1-based footer number that updateFooter takes.
        return footerList.size();

    }

    /**
     * 添加页脚视图
     */
    public void addFooterView(View view) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Such an entry has no user data, so bindFooter receives null for it.
        map.put(KEY_LAYOUT_VIEW, view);
        footerList.add(map);

        notifyDataSetChanged();
    }

    /**
     * 添加页眉视图
     */
    public void addHeaderView(View view){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_LAYOUT_VIEW, view);
        headerList.add(map);

        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return this.headerList.size();
    }

    public int getFooterCount() {
        return this.footerList.size();
    }

    public void setData(List<T> data) {
        final List<T> copy = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
        // The data is taken now, but items change together with the refresh on the UI thread (at
        // once when called there), so the list never reads rows it was not told of; activity must
        // be non-null. A null list clears the data.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(copy);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 以T数组设置数据
     */
    public void setDataArray(T[] array) {
        // A null or empty array leaves the data as it is, whereas setData(null) clears it.
        if (array != null && array.length > 0) {
            setData(Arrays.asList(array));
        }
    }

    public void appendData(List<T> data) {
        if (data != null && data.size() > 0) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // Taken before addAll, so it points at the first new row, counting headers.
            int first= headerList.size() + items.size(); //末尾追加
            items.addAll(data);
            // Only the new range is announced, so existing rows are not rebound. Unlike setData,
            // this changes items on the caller's thread.
            notifyItemRangeInserted(first, data.size());
        }
    }

    public void appendDataArray(T[] array) {
        appendData(Arrays.asList(array));
    }

    /**
     * 对BaseRecyclerAdapter指定删除单个Item
     */
    public void removeItem(T deleteItem){
        // List.remove(Object) drops only the first equal element, so any duplicates stay.
        if (items.contains(deleteItem)){
            items.remove(deleteItem);
            notifyDataSetChanged();
        }
    }

    public void removeItemAt (int index){
        // The index is a data index, so headers are not counted in it.
        if (items != null && items.size() > index){
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 对BaseRecyclerAdapter指定删除多个单个Item集合
     */
    public void removeAll(List<T> deleteItems){
        if (items == null){
        } else if (deleteItems == null || deleteItems.size() <= 0){
        } else if (items.size() < deleteItems.size()){
        } else {
            // Each entry removes at most one equal element, and a single refresh follows all the
            // removals.
            for(T item:deleteItems){
                if (items.contains(item)){
                    items.remove(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 对BaseRecyclerAdapter指定删除多个单个Item数组
     * @param deleteItems 要删除的数组
     */
    public void removeAllArray(T[] deleteItems) {
            if (deleteItems != null && deleteItems.length > 0) {
                removeAll(Arrays.asList(deleteItems));
            }
    }

    /**
     * 更新单个Item。
     * @param updateItem 新Item
     * @param index  要更新的Item下标
     */
    public void setItem(T updateItem,int index){
        if (index >= 0 && items.size() > index){
            // Removing and then adding at the same index replaces the element and keeps the size.
            items.remove(index);
            items.add(index,updateItem);
            notifyDataSetChanged();
        }
    }
    public void addItem(T item){
        if (null != item){
            if (null == items){
                items = new ArrayList<T>();
            }
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void addItemAt(int index,T item){
        if (null != item){
            if (null == items){
                items = new ArrayList<T>();
            }
            // The index must be in 0..size; List.add throws IndexOutOfBoundsException outside that
            // range.
            items.add(index, item);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items !=  null){
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void updateHeader(int position, Object userData) {
        // This takes a header type: -1 maps to index 0 and -3 to index 2.
        final int index = position * -1 - 1;

        if (headerList.size() > index) {
            headerList.get(index).put(KEY_LAYOUT_DATA, userData);
            notifyDataSetChanged();
        }

    }

    public void removeHeader(int position) {
        final int index = position * -1 - 1;

        if (headerList.size() > index) {
            headerList.remove(index);
            notifyDataSetChanged();
        }

    }

    public void updateFooter(int position, Object userData) {

        // This takes the 1-based footer number: 1 maps to index 0.
        position = position - 1;
        if (footerList.size() > position) {
            footerList.get(position).put(KEY_LAYOUT_DATA, userData);
            notifyDataSetChanged();
        }

    }

    public void removeFooter(int position) {

        // This takes an adapter position: with 2 headers and 3 items, position 6 maps to footer
        // index 1.
        position = position - this.getHeaderCount();
        position = position - items.size();
        if (footerList.size() > position) {
            footerList.remove(position);
            notifyDataSetChanged();
        }

    }

    /**
     * 根据数据的原始位置，用户其它事件计算当前数据项位置
     */
    private int toDataPosition(int position) {
        int pos = getPositionType(position);

        int dataPos = 0;
        if (pos < 0) {
            // Headers map to -1, -2, … for positions 0, 1, …; footers count from 1 after the data
            // rows.
            dataPos = position + 1;
            dataPos = dataPos * -1; //index start with 1
        }
        if (pos == 0) {
            dataPos = position - headerList.size();
        }
        if (pos > 0) //footer
        {
            dataPos = position - headerList.size() - items.size() + 1;  //index start with 1
        }
        return dataPos;
    }

    public void showView(View item) {
        item.setVisibility(View.VISIBLE);
    }

    public void hideView(View item) {
        item.setVisibility(View.GONE);
    }

    /* 说明：
     * makeInvisible(View item) will let the component 'disappear' but still occupy the position of its container.
     *	while hideView(View item) will also make the component 'disappear', its container will be collapsed.
     */
    public void makeInvisible(View item) {
        item.setVisibility(View.INVISIBLE);
    }

    public void enableView(View item) {
        item.setEnabled(true);
    }

    public void disableView(View item) {
        item.setEnabled(false);
    }

    public Drawable getDrawableById(int id) {
        return this.getActivity().getResources().getDrawable(id);
    }

    public String getStringById(int id) {
        return this.getActivity().getResources().getString(id);
    }

    public int getColorById(int id) {
        return this.getActivity().getResources().getColor(id);
    }

    //region event handlers
    ///////////////////////////////////////////////////////////////////////////
    // public event handlers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取当前项数据源
     */
    public List<T> getItems() {
        return items;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * 说明：重写绑定的点击事件
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {

        if (null == itemClickListener) {
            return;
        }
        if (null == view) {
            return;

        }
        int holderId = -1;

        try {
            // This reads back the position set in bindViewHolder. The int cast throws on a null or
            // non-Integer tag, and the keyed tag is used instead.
            holderId = (int) view.getTag();

        } catch (Exception e) {
            holderId = (int) view.getTag(R.string.recycler_tag);
        }
        int pos = this.getPositionType(holderId);
        int dataPos = toDataPosition(holderId);
        if (pos < 0) {
            // Headers receive their negative position (-1 for the first) together with the user
            // data found by index.
            itemClickListener.onHeaderClick(view, dataPos, headerList.get(pos * -1 - 1).get(KEY_LAYOUT_DATA));
        }
        if (pos == 0) {
            itemClickListener.onItemClick(view, items.get(dataPos), dataPos);

        }
        if (pos > 0) {
            // Footers receive their 1-based type as the position.
            itemClickListener.onFooterClick(view, pos, footerList.get(pos - 1).get(KEY_LAYOUT_DATA));

        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            int holderId = -1;
            try {
                holderId = (int) view.getTag();

            } catch (Exception e) {
                holderId = (int) view.getTag(R.string.recycler_tag);
            }
            int pos =this.getPositionType(holderId);
            int dataPos = toDataPosition(holderId);
            if (pos < 0) {
                // The listener's result is returned, so the listener decides whether the long
                // press is consumed.
                return itemClickListener.onHeaderLongClick(view, pos, headerList.get(pos * -1 - 1).get(KEY_LAYOUT_DATA));
            }
            if (pos == 0) {
                return itemClickListener.onItemLongClick(view, items.get(dataPos), dataPos);
            }
            if (pos > 0) {
                return itemClickListener.onFooterLongClick(view, pos, footerList.get(dataPos - 1).get(KEY_LAYOUT_DATA));
            }
        }
        return false;// false不消费长按事件
    }
    //endregion

    //region helper methods

    /**
     * 获取所属Activity
     */
    public Activity getActivity() {
        return activity;
    }

    //endregion

}

package com.weldania.base.myview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：
 * 支持以下事件绑定：Click，Longclick
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private static int instanceCount = 0;

    private View rootView;

    private Map<Integer, View> viewCache = new HashMap<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * A layoutResId of -1 gives an empty FrameLayout as the item view instead of inflating a
     * layout: the parent list itself cannot be its own row.
     */
    public static BaseViewHolder create(ViewGroup parent, int layoutResId, Context context){
        if (layoutResId == -1){
            return new BaseViewHolder(new FrameLayout(context));
        }
        else{
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View rootView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            return new BaseViewHolder(rootView);
        }
    }

    public <T extends View> T findViewWithClick(int viewId, View.OnClickListener ctl){
        return findViewWithListeners(viewId, ctl, null);
    }

    public <T extends View> T findViewOf(int viewId){
        return this.findViewWithListeners(viewId, null, null);
    }

    /**
     * 根据视图Id获取该视图并指定事件
     * @param viewId 组件内的Id
     * @param ctl OnClick事件
     * @param lctl OnLongClick事件
     */
    public <T extends View> T findViewWithListeners(int viewId, View.OnClickListener ctl, View.OnLongClickListener lctl )
    {
        View found = rootView.findViewById(viewId);
        // Copies the root's tag, the adapter position set in bindViewHolder, onto the child so the
        // adapter's onClick can map it back. The root tag must already hold an Integer, and the id
        // must exist in the layout.
        if (ctl != null || lctl != null) //set the holder id for events.
        {
            found.setTag((int)rootView.getTag());
        }

        if (ctl != null)
        {
            found.setOnClickListener(ctl);
        }
        if (lctl != null)
            found.setOnLongClickListener(lctl);
        // Unchecked cast: a wrong T only fails where the caller uses the result.
        return (T)found;
    }

}

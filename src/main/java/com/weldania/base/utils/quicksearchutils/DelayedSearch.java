/*
 * Debounces searches: each search call stores the newest query and its time, removes the task
 * still queued on the handler and queues it again after delayMillis. When the task runs it sends a
 * message back through the same handler, and handleMessage hands the stored query and time to the
 * listener, so calls made before the task runs end in one callback.
 */
package com.weldania.base.utils.quicksearchutils;

import android.os.Looper;
import android.os.Message;

import com.weldania.base.myview.WeakHandler;

public class DelayedSearch implements WeakHandler.MessageCallback {

    private WeakHandler handler;

    public DelayedSearch(Looper looper) {
        handler = new WeakHandler(looper, this);
    }

    // 查询关键字
    private String query;

    // 记录最近一次创建查询的时间
    private long lastQueryTime;

    // 用于执行查询
    private SearchTask task = new SearchTask();

    // 回调listener
    private SearchListener listener;

    // 延迟的时间间隔
    private int delayMillis = 0;

    public void search(String query) {
        this.query = query;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        lastQueryTime = System.currentTimeMillis();
        handler.postDelayed(task, delayMillis);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        if (listener != null) {
            // Reads the fields at delivery time rather than when the task was queued, so the
            // listener gets the newest query.
            listener.onSearch(query, lastQueryTime);
        }
    }

    public class SearchTask implements Runnable {

        private SearchTask() {
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    public interface SearchListener {

        void onSearch(String query, long lastQueryTime);
    }
}

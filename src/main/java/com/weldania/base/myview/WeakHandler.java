/*
 * A Handler that forwards each message to a MessageCallback it holds only weakly, so queued
 * messages do not keep the callback's owner alive; once the callback is collected, later messages
 * are dropped.
 */
package com.weldania.base.myview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Static Handler
 *
 */
public class WeakHandler extends Handler {
    private WeakReference<MessageCallback> targetRef;

    /**
     * With no Looper argument the Handler binds to the calling thread's looper, which that thread
     * must already have.
     */
    public WeakHandler(MessageCallback target) {
        targetRef = new WeakReference<>(target);
    }

    public WeakHandler(Looper looper, MessageCallback target) {
        super(looper);
        targetRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback target = targetRef.get();
        // A collected target makes the message a no-op rather than an error.
        if (target != null){
            target.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}

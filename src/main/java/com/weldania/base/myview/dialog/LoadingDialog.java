/*
 * Activity-bound loading dialog that inflates a fixed layout with a frame-animated image and a tip
 * text. It starts the animation on show and arms a Timer that dismisses the dialog after
 * timeoutMillis. The Timer fires on its own thread, so LoadingDismissTask posts back to the owner
 * Activity's UI thread and checks the Activity and isShowing before dismissing. dismiss stops the
 * animation and cancels the timer before handing over to BaseDialog.
 */
package com.weldania.base.myview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralafen.base.utils.LogUtils;
import com.weldania.smsdk.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends BaseDialog {
    private Timer timer;
    private LoadingDismissTask dismissTask;
    private Activity ownerActivity;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImageView;
    private TextView tipsTextView;
    /**
     * Milliseconds until the automatic dismiss; 7000 by default, and 0 or less disables it.
     */
    private int timeoutMillis = 7000;
    public TextView titleView;
    public View contentView;
    public Button confirmButton;
    public TextView messageView;
    public Button cancelButton;

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.ownerActivity = ((Activity) context);
        initViews();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.ownerActivity = ((Activity) context);
        initViews();
    }

    public LoadingDialog(Context context) {
        super(context);
        this.ownerActivity = ((Activity) context);
        initViews();
    }

    /**
     * A cancelled Timer cannot schedule again, so after this the next show must create a fresh
     * Timer, as it does.
     */
    private void cancelTimers() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
        if (this.dismissTask != null) {
            this.dismissTask.cancel();
        }
    }

    public void initViews() {
        // The layout is inflated in the constructor, so the views found below exist before any
        // show.
        this.setContentView(R.layout.base_dialog_load);
        this.setOwnerActivity(this.ownerActivity);
        tipsTextView = this.findViewById(R.id.tips_loading_msg);
        loadingImageView = this.findViewById(R.id.iv_load);
        startLoadingAnimation(this.loadingImageView);
    }

    public void startLoadingAnimation(ImageView loadingImageView) {
        loadingImageView.setImageResource(R.drawable.base_common_loading);
        // The cast assumes the drawable resource is an AnimationDrawable; otherwise it throws
        // ClassCastException and construction fails.
        loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
    }

    public TextView getTipsTextView() {
        return this.tipsTextView;
    }

    public ImageView getLoadingImageView() {
        return this.loadingImageView;
    }

    /**
     * Only read on the next show; a timer that is already running keeps its original delay.
     */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void show() {
        super.show();
        loadingAnimation.start();
        // Each show cancels an earlier show's Timer and starts a new one, and dismiss cancels it.
        if (this.timeoutMillis > 0) {
            cancelTimers();
            this.timer = new Timer();
            this.dismissTask = new LoadingDismissTask();
            this.timer.schedule(dismissTask, timeoutMillis);
        }
    }

    @Override
    public void dismiss() {
        // Errors while stopping the animation or timers are logged and never prevent the window
        // from being dismissed.
        try {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            cancelTimers();
        } catch (Exception e) {
            LogUtils.logError("加载的动画 异常e00 DialogLoad：" + e.toString());
        }
        super.dismiss();
    }

    public class LoadingDismissTask extends TimerTask {
        public final LoadingDialog dialog;

        public LoadingDismissTask() {
            super();
            this.dialog = LoadingDialog.this;
        }

        @Override
        public void run() {
            try {
                dialog.ownerActivity.runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        // Cancelling here ends the Timer thread once its single task has fired.
                        cancelTimers();
                        // isDestroyed exists only from API 17, so older devices check isFinishing
                        // alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (dialog.ownerActivity != null && !dialog.ownerActivity.isDestroyed() && !dialog.ownerActivity.isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            if (dialog.ownerActivity != null && !dialog.ownerActivity.isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.logError("DialogLoad类出错：" + e);
                e.printStackTrace();
            }
        }
    }
}

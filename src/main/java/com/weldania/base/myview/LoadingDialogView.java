/*
 * A full-screen loading overlay that inflates a layout holding a GIF image, then shows, hides or
 * fades itself out according to a DialogConfig that setProperty must supply first. showDelayed
 * either posts MSG_SHOW to TimeoutHandler for showDelay ms or calls show at once. show resets the
 * image's size and alpha and, when autoDismissDelay is positive, schedules a DismissTask on a
 * fresh Timer that later calls hide. animateOut shrinks and fades the overlay with a ValueAnimator
 * whose end or cancel callback calls hideImmediately, and hide and hideImmediately both clear
 * pending work through cancelTasks before setting GONE.
 */
package com.weldania.base.myview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldania.base.myview.dialog.DialogConfig;
import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.app.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialogView extends RelativeLayout {
    private RelativeLayout container;
    private ImageView loadingImage;

    private ValueAnimator animator;
    // The image's laid-out size, which show restores after animateOut has shrunk it.
    private int imageSize;
    private DismissTask dismissTask;
    private Timer timer;

    private static final int MSG_SHOW = 1;

    /**
     * Built while the view is constructed, so it posts to that thread's looper; it holds the view
     * weakly so a pending MSG_SHOW does not keep a discarded view alive.
     */
    private final TimeoutHandler handler = new TimeoutHandler(this);

    /**
     * Null until setProperty; show, showDelayed and animateOut log and return while it is null,
     * and animateOut also hides.
     */
    private DialogConfig property;

    public LoadingDialogView(Context context) {
        this(context, null);
    }

    public LoadingDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        try {
            // Inflates with this view as root, so the returned view is this and both lookups
            // search its new children.
            View view = View.inflate(context, R.layout.base_dialog_lucency, this);
            loadingImage = view.findViewById(R.id.iv_dialoglucency);
            container = view.findViewById(R.id.real_container_rl);
            // Taken from the layout params, so a wrap_content or match_parent width is stored as
            // that negative constant rather than pixels.
            imageSize = loadingImage.getLayoutParams().width;
            // The cast needs an Activity context; any other context throws here, after both views
            // are already found, so the catch leaves the view working but without its GIF.
            GlideImageLoader.loadGif((Activity) context, R.drawable.x7_full_screen_loading_gif, loadingImage, true);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTrace(e));
        }
    }

    private void setupBackground() {
        // Property must be non-null here; only a config without windowWrapContent gets the white
        // background.
        if (!property.windowWrapContent) {
            container.setBackgroundColor(AppUtils.getColor2(R.color.base_white));
        }
    }

    /**
     * hide() passes false and cancels a running fade; hideImmediately() passes true and leaves it,
     * since it is called from the animator's own end and cancel callbacks; show() passes true too.
     */
    private void cancelTasks(boolean cancelAnimation) {
        try {
            // A cancelled Timer cannot schedule again, which is why show builds a new one; purge
            // drops the cancelled tasks from its queue.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (dismissTask != null) {
                dismissTask.cancel();
            }
            // Only the false path touches the animator, and cancelling it fires onAnimationCancel,
            // which sets the view GONE through hideImmediately.
            if (!cancelAnimation && animator != null) {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTrace(e));
        }
    }

    /*****************************************Getter、setter*******************************************/

    public static ImageView getLoadingImage(LoadingDialogView view) {
        return view.loadingImage;
    }

    public static RelativeLayout getContainer(LoadingDialogView view) {
        return view.container;
    }

    public void setProperty(DialogConfig x7LoadingProperty) {
        this.property = x7LoadingProperty;
        // The background is fixed when the config is set; later changes to the same config object
        // are not reapplied.
        setupBackground();
    }

    /*******************************************对外的对应方法******************************************/

    public void showDelayed() {
        if (this.property == null) {
            LogUtils.e("Loading Property Cannot be NULL");
            return;
        }

        // A showDelay of 0 or less shows at once; for example 300 posts MSG_SHOW for 300 ms later
        // unless cancelDelayedShow removes it first.
        if (this.property != null && this.property.showDelay > 0) {
            this.handler.sendEmptyMessageDelayed(MSG_SHOW, this.property.showDelay);
        } else {
            show();
        }
    }

    public void show() {
        if (this.property == null) {
            LogUtils.e("Loading Property Cannot be NULL");
            return;
        }
        this.setVisibility(VISIBLE);
        // A finished animateOut leaves the image shrunk and both faded out.
        RelativeLayout.LayoutParams params = (LayoutParams) loadingImage.getLayoutParams();
        params.width = params.height = imageSize;
        loadingImage.setLayoutParams(params);
        loadingImage.setAlpha(1f);
        container.setAlpha(1f);

        // With autoDismissDelay 0 or less no timer is scheduled, and the overlay stays until hide,
        // hideImmediately or animateOut.
        if (this.property.autoDismissDelay > 0) {
            // An earlier show's timer is cancelled first, so its task cannot hide this show early.
            cancelTasks(true);
            timer = new Timer();
            dismissTask = new DismissTask();
            // For example autoDismissDelay 3000 runs the task once, 3 s later on the timer thread,
            // and it then posts hide, which also cancels a running fade.
            timer.schedule(dismissTask, this.property.autoDismissDelay);
        }
    }

    public void hide() {
        cancelTasks(false);
        this.setVisibility(GONE);
    }

    public void hideImmediately() {
        cancelTasks(true);
        this.setVisibility(GONE);
    }

    public void animateOut() {
        if (this.property == null) {
            LogUtils.e("Loading Property Cannot be NULL");
            hide();
            return;
        }
        // Counts from 100 down to 0; each update sets the image to 88*value/100 px square and both
        // alphas to value/100, so value 50 gives 44 px and alpha 0.5.
        animator = ValueAnimator.ofFloat(100, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    Float value = (Float) valueAnimator.getAnimatedValue();
                    if (getLoadingImage(LoadingDialogView.this) != null) {
                        RelativeLayout.LayoutParams params = (LayoutParams) getLoadingImage(LoadingDialogView.this).getLayoutParams();
                        params.width = (int) (88 * value / 100);
                        params.height = params.width;
                        getLoadingImage(LoadingDialogView.this).setLayoutParams(params);
                        getLoadingImage(LoadingDialogView.this).setAlpha(value / 100);
                    }
                    getContainer(LoadingDialogView.this).setAlpha(value / 100);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(LogUtils.getStackTrace(e));
                }
            }
        });
        // A new animator is built on every call and the field keeps only the latest, which is the
        // one hide can cancel.
        animator.setDuration(this.property.fadeDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End and cancel both arrive here, so the view ends GONE either way; the shrunk
                // size and zero alpha stay until the next show.
                hideImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideImmediately();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    public void cancelDelayedShow() {
        // Removes only a pending MSG_SHOW; an overlay already shown stays visible.
        handler.removeMessages(MSG_SHOW);
    }

    public class DismissTask extends TimerTask {
        public final LoadingDialogView owner;

        @Override
        public void run() {
            try {
                // TimerTask.run executes on the Timer's own thread, so the hide is handed to
                // runOnUiThread instead of touching views here.
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("NewApi")
                    public void run() {
                        owner.hide();
                    }
                });
            } catch (Exception ex) {
                LogUtils.d("DialogUtil类出错：" + ex);
                ex.printStackTrace();
            }
        }

        private DismissTask() {
            owner = LoadingDialogView.this;
        }
    }

    public static class TimeoutHandler extends Handler {
        private final WeakReference<LoadingDialogView> viewRef;

        public TimeoutHandler(LoadingDialogView view) {
            this.viewRef = new WeakReference<LoadingDialogView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the view has been collected the reference is empty and the message falls
            // through to the default handling.
            if (msg.what == MSG_SHOW && viewRef.get() != null) {
                viewRef.get().show();
            } else {
                super.handleMessage(msg);
            }
        }
    }
}

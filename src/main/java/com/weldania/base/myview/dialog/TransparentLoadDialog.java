/*
 * Transparent, Activity-bound loading dialog driven by a DialogConfig. It shows a GIF and a tip
 * over a container, can delay its appearance, dismisses itself after a timeout, and can fade out
 * before closing. showWithDelay queues MSG_SHOW on a weakly bound Handler. show resets leftover
 * fade state and arms an AutoDismissTask on a fresh Timer. startFadeAnimation shrinks and fades
 * the image and container before dismissing. stopTimers is the shared cleanup, cancelling the
 * Timer, the task, the pending show and, unless forced, a running fade. DialogManager calls
 * showWithDelay, startFadeAnimation and cancelPendingShow to keep only one of these on screen.
 */
package com.weldania.base.myview.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;
import com.weldania.smsdk.app.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TransparentLoadDialog extends BaseDialog {

    /**
     * Cast from the constructor context, so only an Activity context works. It is used to load the
     * GIF, to get the window class for status bar styling, and to post to the UI thread.
     */
    private final Activity ownerActivity;
    private ImageView loadingImage;
    private TextView tipsView;
    private RelativeLayout container;
    private final DialogConfig config;
    private Timer timer;
    private AutoDismissTask dismissTask;
    private ValueAnimator fadeAnimator;
    // The image's laid-out size, which show restores after startFadeAnimation has shrunk it.
    private int imageSize;
    /**
     * Bound to the Looper of the thread that constructs the dialog, which is where delayed shows
     * are handled.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private static final int MSG_SHOW = 1;

    public TransparentLoadDialog(Context context) {
        this(context, R.style.Base_DialogLoadTransparency);
    }

    public TransparentLoadDialog(Context context, int themeResId) {
        this(context, themeResId, new DialogConfig());
    }

    public TransparentLoadDialog(Context context, DialogConfig config) {
        this(context, R.style.Base_DialogLoadTransparency, config);
    }

    /**
     * The views must be found before applyConfig, which changes their layout params.
     */
    public TransparentLoadDialog(Context context, int themeResId, DialogConfig config) {
        super(context, themeResId);
        this.ownerActivity = (Activity) context;
        this.config = config;
        initViews();
        applyConfig();
    }

    private void initViews() {
        setContentView(R.layout.base_dialog_lucency);
        loadingImage = findViewById(R.id.iv_dialoglucency);
        tipsView = findViewById(R.id.tv_dialoglucency);
        container = findViewById(R.id.real_container_rl);
        // Taken from the image's layout params at construction, before any fade has changed them.
        imageSize = loadingImage.getLayoutParams().width;
        GlideImageLoader.loadGif(ownerActivity, R.drawable.x7_full_screen_loading_gif, loadingImage, true);
    }

    /**
     * Passes force so that this path never cancels the fade animator, whose end and cancel
     * callbacks both lead here.
     */
    private void dismissImmediately() {
        stopTimers(true);
        super.dismiss();
    }

    private void stopTimers(boolean force) {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (dismissTask != null) {
                dismissTask.cancel();
            }
            // Cancelling a running fade fires onAnimationCancel, which calls dismissImmediately,
            // so dismiss also closes the window through that path.
            if (!force && fadeAnimator != null && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
            // Also drops any queued MSG_SHOW, so a dialog stopped before its delay ends does not
            // appear later.
            cancelPendingShow();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    public void showWithDelay() {
        // With the default 1000 ms delay, a dialog hidden within a second never becomes visible; a
        // delay of 0 or less shows it at once.
        if (config.showDelay > 0) {
            handler.sendEmptyMessageDelayed(MSG_SHOW, config.showDelay);
        } else {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        // A finished fade leaves the image shrunk and both faded out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
        // Both sides are set to the saved width, matching the square sizing that the fade applies.
        params.width = params.height = imageSize;
        loadingImage.setLayoutParams(params);
        loadingImage.setAlpha(1f);
        container.setAlpha(1f);
        // An autoDismissDelay of 0 or less disables the timer. Each show creates a new Timer,
        // after cancelling an earlier show's.
        if (config.autoDismissDelay > 0) {
            stopTimers(true);
            timer = new Timer();
            dismissTask = new AutoDismissTask();
            timer.schedule(dismissTask, config.autoDismissDelay);
        }
    }

    @Override
    public void dismiss() {
        stopTimers(false);
        super.dismiss();
    }

    public void startFadeAnimation() {
        // Animates from 100 to 0 over config.fadeDuration. At 50 the image is 44 by 44 and the
        // image and container are at half alpha; at the end the size is 0 and both are fully
        // transparent.
        fadeAnimator = ValueAnimator.ofFloat(100, 0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                try {
                    float value = (Float) animator.getAnimatedValue();
                    if (loadingImage != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
                        // 88 is the full size the fade starts from, and it does not depend on
                        // imageSize.
                        params.width = params.height = (int) (value * 88f / 100f);
                        loadingImage.setLayoutParams(params);
                        loadingImage.setAlpha(value / 100.0f);
                    }
                    container.setAlpha(value / 100.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.stackTraceOf(e));
                }
            }
        });
        fadeAnimator.setDuration(config.fadeDuration);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Ending and being cancelled both close the window, so the fade always finishes in a
            // dismiss.
            @Override
            public void onAnimationEnd(Animator animator) {
                dismissImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                dismissImmediately();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeAnimator.start();
    }

    /**
     * Status bar styling for full-screen mode; every failure, including missing reflective
     * members, is caught and only printed.
     */
    public void applyStatusBar(final Window window) {
        if (window == null) return;
        try {
            int currentApiVersion = Build.VERSION.SDK_INT;
            // On API 21 and up, lays the content out under the status bar and colors the bar. It
            // uses base_bdbdbd on API 21–22 for devices whose manufacturer string contains either
            // of two names, and base_white otherwise.
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                int statusBarColor = (currentApiVersion < Build.VERSION_CODES.M && (manufacturer.contains("oppo") | manufacturer.contains("vivo")))
                        ? AppUtils.getColor2(R.color.base_bdbdbd)
                        : AppUtils.getColor2(R.color.base_white);
                window.setStatusBarColor(statusBarColor);
            } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                // On API 19–20 the bar can only be made translucent.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (currentApiVersion >= Build.VERSION_CODES.M) {
                // This call replaces the visibility flags set above, so API 23 and up ends with a
                // light status bar and full-screen layout, without LAYOUT_STABLE.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            Class<? extends Window> clazz = ownerActivity.getWindow().getClass();
            // On one manufacturer's devices, a vendor LayoutParams flag is looked up by reflection
            // and passed to the window's setExtraFlags as both value and mask.
            if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                clazz.getMethod("setExtraFlags", int.class, int.class).invoke(window, darkModeFlag, darkModeFlag);
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyConfig() {
        // With insets disabled, the container uses the configured margins instead; for example, a
        // topMargin of -8 becomes 0.
        if (!config.insetsEnabled) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.topMargin = Math.max(0, config.topMargin);
            params.bottomMargin = Math.max(0, config.bottomMargin);
            container.setLayoutParams(params);
        }

        // A non-wrapping window is stretched to fill the screen with no decor padding. It also
        // gets the status bar styling and an opaque white container.
        if (!config.windowWrapContent) {
            if (getWindow() != null) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.getDecorView().setPadding(0, 0, 0, 0);
                applyStatusBar(getWindow());
            }
            container.setBackgroundColor(AppUtils.getColor2(R.color.base_white));
        }
    }

    public void cancelPendingShow() {
        // Removes only messages with MSG_SHOW; a show that is already under way is unaffected.
        handler.removeMessages(MSG_SHOW);
    }

    /**
     * Runs on the Timer thread and hops to the owner Activity's UI thread before touching the
     * dialog.
     */
    public class AutoDismissTask extends TimerTask {
        public final TransparentLoadDialog dialog;

        public AutoDismissTask() {
            this.dialog = TransparentLoadDialog.this;
        }

        @Override
        public void run() {
            try {
                dialog.ownerActivity.runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        // This is a non-forced stop, so a fade in progress is cancelled, which
                        // itself leads to dismissImmediately.
                        stopTimers(false);
                        // isDestroyed needs API 17; older versions check isFinishing alone.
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
                LogUtils.logError("DialogUtil类出错：" + e);
                e.printStackTrace();
            }
        }
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public ImageView getLoadingImageView() {
        return loadingImage;
    }

    /**
     * Static and holding only a weak reference, so a queued delayed show does not keep a closed
     * dialog from being collected.
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<TransparentLoadDialog> dialogRef;

        public WeakHandler(TransparentLoadDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the dialog is gone or the message is not MSG_SHOW, the message falls through to
            // the default Handler handling.
            if (msg.what == MSG_SHOW && dialogRef.get() != null) {
                dialogRef.get().show();
            } else {
                super.handleMessage(msg);
            }
        }
    }
}

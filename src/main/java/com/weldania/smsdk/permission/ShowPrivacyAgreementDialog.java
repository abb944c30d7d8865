/*
 * A dialog that shows a web page in a WebView with a back button. The constructor builds
 * everything once: it inflates the layout, sizes the views from the application's resources, and
 * configures the WebView. Each show() loads the stored URL. dismiss() detaches and stops the
 * WebView, and show() reattaches it if it was detached, so one dialog can be shown again.
 */
package com.weldania.smsdk.permission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldania.smsdk.app.R;
import com.dralafen.base.utils.LogUtils;

/**
 * @Label: 显示隐私协议界面
 */
public class ShowPrivacyAgreementDialog extends Dialog {
    /**
     * Loaded on every show(), not only the first.
     */
    private String url;
    private View backIv;
    private TextView titleTv;
    private WebView privacyAgreementWv;

    public ShowPrivacyAgreementDialog(@NonNull Context context, String url) {
        super(context, R.style.PermissionDeclareDialogStyle);
        this.url = url;
        initView();
    }

    /**
     * initFindView must run first, since the other two steps use the views it looks up and would
     * throw NullPointerException without them.
     */
    private void initView() {
        initFindView();
        initViewSize();
        initWebView();
    }

    private void initFindView() {
        // The content view must be set before any findViewById, or every lookup returns null.
        setContentView(R.layout.x7_dialog_privacy_agreement);
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        privacyAgreementWv = findViewById(R.id.privacy_agreement_wv);
    }

    /**
     * Resources come from the application held by PermissionDeclareManager, not from the dialog's
     * context. Any exception is caught and logged: steps before the failure stay applied, and the
     * rest keep the XML values.
     */
    public void initViewSize() {
        try {
            DisplayMetrics displayMetrics = PermissionDeclareManager.getInstance().getApplication().getResources().getDisplayMetrics();
            Resources resources = PermissionDeclareManager.getInstance().getApplication().getResources();
            // Orientation is judged once, at construction. A square screen counts as landscape
            // because the comparison is strict.
            boolean isPortrait = displayMetrics.widthPixels < displayMetrics.heightPixels;
            View rootView = findViewById(R.id.dialog_root_view);
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // Portrait gives a 300x400dp box and landscape a 320x320dp box.
            layoutParams.width = resources.getDimensionPixelSize(isPortrait ? R.dimen.x7_300dp : R.dimen.x7_320dp);
            layoutParams.height = resources.getDimensionPixelSize(isPortrait ? R.dimen.x7_400dp : R.dimen.x7_320dp);
            rootView.setLayoutParams(layoutParams);
            rootView.setBackground(resources.getDrawable(R.drawable.x7_bg_white_corners_20));

            FrameLayout privacyTitleFl = rootView.findViewById(R.id.privacy_title_fl);
            // The cast requires the title frame's parent to be a LinearLayout.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) privacyTitleFl.getLayoutParams();
            // dp26
            linearLayoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.x7_26dp);
            // dp22
            linearLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.x7_22dp);
            // dp26
            linearLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.x7_26dp);
            // dp16
            linearLayoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.x7_16dp);
            privacyTitleFl.setLayoutParams(linearLayoutParams);

            // The back icon must sit in a FrameLayout for this cast to hold.
            FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) backIv.getLayoutParams();
            // dp25
            ivLayoutParams.width = resources.getDimensionPixelSize(R.dimen.x7_25dp);
            ivLayoutParams.height = resources.getDimensionPixelSize(R.dimen.x7_25dp);
            // dp10
            ivLayoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.x7_10dp);
            backIv.setLayoutParams(ivLayoutParams);
            backIv.setBackground(resources.getDrawable(R.drawable.x7title_back_green_iv));

            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleTv.getLayoutParams();
            // dp35
            titleLayoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.x7_35dp);
            titleLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.x7_35dp);
            titleTv.setLayoutParams(titleLayoutParams);
            // dp16
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.x7_16dp));
            titleTv.setTextColor(resources.getColor(R.color.x7_color_bf000000));

            LinearLayout.LayoutParams wvParams = (LinearLayout.LayoutParams) privacyAgreementWv.getLayoutParams();
            // dp26
            wvParams.leftMargin = resources.getDimensionPixelSize(R.dimen.x7_26dp);
            wvParams.rightMargin = resources.getDimensionPixelSize(R.dimen.x7_26dp);
            // dp21
            wvParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.x7_21dp);
            privacyAgreementWv.setLayoutParams(wvParams);
            // Scrollbar thickness is set to 2dp in pixels.
            privacyAgreementWv.setScrollBarSize(resources.getDimensionPixelSize(R.dimen.x7_2dp));
            // setVerticalScrollbarThumbDrawable exists only from API 29, so older devices keep the
            // default thumb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29
                privacyAgreementWv.setVerticalScrollbarThumbDrawable(resources.getDrawable(R.drawable.x7_scrollbar_e5e5e5_1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Wide viewport with overview mode fits the page to the view's width. LOAD_NO_CACHE loads from
     * the network instead of the cache. A plain WebViewClient keeps link navigation inside this
     * WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        privacyAgreementWv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        privacyAgreementWv.getSettings().setDomStorageEnabled(true);
        privacyAgreementWv.getSettings().setUseWideViewPort(true);
        privacyAgreementWv.getSettings().setLoadWithOverviewMode(true);
        privacyAgreementWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        privacyAgreementWv.setBackgroundColor(Color.parseColor("#ffffff"));
        privacyAgreementWv.getSettings().setJavaScriptEnabled(true);
        privacyAgreementWv.setWebViewClient(new WebViewClient());
    }

    @Override
    public void dismiss() {
        try {
            // The WebView is removed from its parent before the dialog closes, and show() later
            // puts it back.
            ViewGroup parent = (ViewGroup) privacyAgreementWv.getParent();
            if (parent != null) {
                parent.removeView(privacyAgreementWv);
            }
            privacyAgreementWv.stopLoading();
            privacyAgreementWv.clearHistory();
            privacyAgreementWv.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        // This call is outside the try block, so the dialog still closes when cleanup throws.
        super.dismiss();
    }

    @Override
    public void show() {
        // The dialog is shown first, so the reattach and load below run on a window that is
        // already up.
        super.show();
        // dismiss() detached the WebView: a dialog shown again puts it back as the last child.
        if (privacyAgreementWv.getParent() == null) {
            ((ViewGroup) findViewById(R.id.dialog_root_view)).addView(privacyAgreementWv);
        }
        // Since caching is off, each show fetches the page again from the network.
        privacyAgreementWv.loadUrl(this.url);
    }
}

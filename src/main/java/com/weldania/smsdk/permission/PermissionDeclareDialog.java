/*
 * Shows a non-cancelable privacy and permission notice over the host activity. The agree button
 * closes it with cancel(), while the exit button dismisses it, finishes the activities AppUtils
 * reports and ends the process. The constructor inflates the layout and sizes it for portrait or
 * landscape in initView. It then turns fixed character ranges of a privacy paragraph into colored
 * clickable links. An asset marker file or channel JSON read from the APK decides whether only the
 * SDK's own terms appear, and a reflected system property picks which dialog the game policy link
 * opens.
 */
package com.weldania.smsdk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.leon.channel.helper.ChannelReaderUtil;
import com.weldania.smsdk.app.R;
import com.dralafen.base.utils.StringUtils;
import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class PermissionDeclareDialog extends Dialog {
    private final Activity activity;
    private final String sdkUserCenterUrl = "https://user.vendor.example";
    /**
     * Both child dialog fields stay null until a link is tapped; each accepted tap replaces one
     * reference, and every link handler reads both to refuse a new dialog while either is showing.
     */
    private GamePrivacyJumpDialog gamePrivacyJumpDialog;
    private ShowPrivacyAgreementDialog showPrivacyAgreementDialog;
    //是否为云游戏
    private boolean isCloudGame;

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException here;
     * setContentView must come before initView and every findViewById call, since they look up
     * views in the inflated layout.
     */
    public PermissionDeclareDialog(@NonNull Context context) {
        super(context, R.style.PermissionDeclareDialogStyle);
        activity = (Activity) context;
        isCloudGame = checkCloudGame();

        setContentView(R.layout.x7_dialog_permission_declare);
        initView();

        // Neither the back key nor an outside touch closes the dialog, so the user has to press
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //背景变暗
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // With FLAG_DIM_BEHIND set, a dimAmount of 0.5 darkens the content behind the dialog
            // to half brightness.
            params.dimAmount = 0.5f;
            dialogWindow.setAttributes(params);
        }

        // Agreeing closes the dialog through cancel(); exiting dismisses first and then calls
        // exitApp, which ends the process.
        findViewById(R.id.permission_declare_btn).setOnClickListener(v -> cancel());
        findViewById(R.id.permission_exit_btn).setOnClickListener(v -> {
            dismiss();
            exitApp();
        });

        String packageName = getPackageName();
        // The game policy address joins the base address, this app's package name and the version
        // from the plugin properties asset; the package segment is empty if the lookup failed.
        String gamePrivacyUrl = sdkUserCenterUrl + "/config/gamePrivacyPolicy/" + packageName + "?version=" + getVersionName();

        //隐私说明
        TextView permissionPrivacyExplainTv = findViewById(R.id.permission_privacy_explain);
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        // Computed once and used both to pick the explanation string and to tell the permission
        // list which content to show.
        boolean checkIsShowContentOnlyUs = checkIsShowContentOnlyUs();
        spanStr.append(checkIsShowContentOnlyUs ? context.getString(R.string.x7_privacy_explain_only_us)
                : context.getString(R.string.x7_privacy_explain));
        // Offsets are end-exclusive character positions in the chosen string resource; both
        // variants get the first two ranges and only the full variant gets the game policy range,
        // so editing either string's text means updating these numbers, and SpannableStringBuilder
        // throws if a range runs past the text.
        setPrivacyExplainStyle(spanStr, 42, 52, sdkUserCenterUrl + "/config/reg_agreement?from=2");
        setPrivacyExplainStyle(spanStr, 53, 63, sdkUserCenterUrl + "/config/privacyPolicy?from=2");
        if (!checkIsShowContentOnlyUs) {
            setGamePrivacyStyle(spanStr, 64, 72, gamePrivacyUrl);
        }
        permissionPrivacyExplainTv.setText(spanStr);
        // The transparent highlight hides the pressed-link background, and LinkMovementMethod is
        // what routes taps on the text to the ClickableSpan handlers.
        permissionPrivacyExplainTv.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        permissionPrivacyExplainTv.setMovementMethod(LinkMovementMethod.getInstance());

        //权限内容
        PermissionRecyclerView permissionContentRv = findViewById(R.id.permission_content_rv);
        permissionContentRv.init(checkIsShowContentOnlyUs);
    }

    /**
     * Makes the range from start to end tap through to the game policy and colors it, using the
     * same duplicate-dialog guard as setPrivacyExplainStyle.
     */
    private void setGamePrivacyStyle(SpannableStringBuilder spanStr, int start, int end, String url) {
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // If either child dialog is already showing the tap is ignored, so repeated taps
                // cannot stack dialogs.
                if ((showPrivacyAgreementDialog != null && showPrivacyAgreementDialog.isShowing())
                        || (gamePrivacyJumpDialog != null && gamePrivacyJumpDialog.isShowing())) {
                    return;
                }
                // isCloudGame was fixed in the constructor; cloud environments show the agreement
                // dialog with the address directly, others open the jump dialog, which is also
                // handed this dialog.
                if (isCloudGame) {
                    //云游戏不跳转到h5页面，直接显示dialog
                    showPrivacyAgreementDialog = new ShowPrivacyAgreementDialog(activity, url);
                    showPrivacyAgreementDialog.show();
                } else {
                    gamePrivacyJumpDialog = new GamePrivacyJumpDialog(activity, url, PermissionDeclareDialog.this);
                    gamePrivacyJumpDialog.show();
                }
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Overriding updateDrawState replaces the span's own styling step and only sets the text
        // color from the color resource.
        spanStr.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.color_12cdb0));
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reads the system property by reflection on android.os.SystemProperties, which is not public
     * SDK API; any failure is logged and leaves the key empty, so only an exact "cloud" value
     * yields true.
     */
    private boolean checkCloudGame() {
        String key = "";
        try {
            Class<?> clsSystemProperties = Class.forName("android.os.SystemProperties");
            Method mthGet = clsSystemProperties.getDeclaredMethod("get", String.class);
            // get is a static method, so the receiver argument passed to invoke is ignored.
            key = (String) mthGet.invoke(clsSystemProperties, "persist.sys.env.key");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("初始化前声明弹窗获取云游戏环境变量错误");
        }
        return "cloud".equals(key);
    }

    /**
     * Same guard as the game policy link, but these links always open the agreement dialog,
     * whatever the cloud setting.
     */
    private void setPrivacyExplainStyle(SpannableStringBuilder spanStr, int start, int end, String url) {
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if ((showPrivacyAgreementDialog != null && showPrivacyAgreementDialog.isShowing())
                        || (gamePrivacyJumpDialog != null && gamePrivacyJumpDialog.isShowing())) {
                    return;
                }
                showPrivacyAgreementDialog = new ShowPrivacyAgreementDialog(activity, url);
                showPrivacyAgreementDialog.show();
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.color_12cdb0));
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Looks up package info for the context's own package and returns its name, or an empty string
     * if the lookup throws.
     */
    private String getPackageName() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    /**
     * 是否只显示本方的隐私说明
     */
    private boolean checkIsShowContentOnlyUs() {
        // The asset check runs first and short-circuits, so the channel data is read only when the
        // marker asset is absent.
        return checkFileExist() || checkChannelFile();
    }

    /**
     * Only the asset's presence matters: a FileNotFoundException gives false, and any other
     * outcome, including other read errors, gives true; the bytes read are not examined.
     */
    private boolean checkFileExist() {
        try {
            AssetManager assetManager = getContext().getAssets();
            InputStream in = assetManager.open("ShowPrivacyPolicyOnlyUs.txt");//文件名
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (FileNotFoundException e) {
            Log.e("sdk", "sdk deal");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //找到这个文件
        return true;
    }

    /**
     * Reads channel text embedded in the APK by the channel library and treats it as a JSON
     * object.
     */
    private boolean checkChannelFile() {
        String str = ChannelReaderUtil.getChannel(getContext());
        // No channel data means the full content is shown.
        if (StringUtils.isAnyEmpty(str)) {
            Log.e("sdk", "apk里面未写入相关信息");
            return false;
        }
        try {
            JSONObject jsonO = new JSONObject(str);
            // optInt gives 0 when the key is missing or not numeric, so only an explicit -1
            // selects own-only content: {"isShowPrivacyPolicy":-1} returns true, {} returns false,
            // and malformed JSON falls through to false.
            return -1 == jsonO.optInt("isShowPrivacyPolicy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clearing window animations before super.show() makes the dialog appear without a transition;
     * showWithAnim is the animated variant and must likewise set the animation before showing.
     */
    @Override
    public void show() {
        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
        }
        super.show();
    }

    public void showWithAnim() {
        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.FrameAnimation);
        }
        super.show();
    }

    /**
     * 退出App
     */
    public void exitApp() {
        // Finishing is best-effort: any error while walking the list is logged and the process
        // exit still runs.
        try {
            List<? extends Activity> activityList = AppUtils.getFragmentActivities();
            if (activityList != null && activityList.size() >= 1) {

                for (int i = 0; i < activityList.size(); i++) {
                    activityList.get(i).finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        // Ends the whole process with status 0 after each listed activity has been asked to
        // finish.
        System.exit(0);
    }

    /**
     * Reads x7LatestVersion from the plugin config asset, returning the empty string when the
     * asset cannot be loaded.
     */
    public String getVersionName() {
        String latestVersion = "";
        try {
            Properties properties = getProperties(AppUtils.getContext(), PLUGIN_CONFIG);
            if (properties != null) {
                return properties.getProperty("x7LatestVersion");
            }
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        return latestVersion;
    }

    private static final String PLUGIN_CONFIG = "x7PluginConfig.properties";

    /**
     * Returns null rather than an empty Properties when the asset is missing or fails to load,
     * because properties is assigned only after load succeeds, so callers must check for null.
     */
    public Properties getProperties(Context context, String fileName) {
        Properties p = new Properties();
        Properties properties = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            p.load(inputStream);
            inputStream.close();
            properties = p;
        } catch (FileNotFoundException e) {
            System.out.println("file not found " + fileName);
            Log.d("[sdk_shadow_log]", "file not found " + fileName);
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        return properties;
    }

    /**
     * Sizes and styles the layout's views in code from the application resources held by
     * PermissionDeclareManager; any exception, such as a cast failing on a parent that is not a
     * FrameLayout, is logged and stops styling at that point, leaving later views at their layout
     * defaults.
     */
    public void initView() {
        try {
            /*
             * 获取屏幕信息，分辨率和屏幕大小
             * 主要用于对比是否为横竖屏
             * */
            DisplayMetrics dm = PermissionDeclareManager.getInstance().getApplication().getResources().getDisplayMetrics();
            //判断是不是横竖屏软件
            boolean showPortraitApp = dm.widthPixels < dm.heightPixels;
            // Orientation comes from the display size: 1080x1920 px gives width < height, so
            // portrait with a 300dp by 400dp root, a 258dp content area and 116dp buttons;
            // 1920x1080 gives a 320dp square root, 178dp content and 126dp buttons.
            Resources resources = PermissionDeclareManager.getInstance().getApplication().getResources();
            View dialogRootView = findViewById(R.id.dialog_root_view);

            ViewGroup.LayoutParams layoutParams = dialogRootView.getLayoutParams();
            layoutParams.width = resources.getDimensionPixelSize(
                    showPortraitApp ? R.dimen.x7_300dp : R.dimen.x7_320dp);
            layoutParams.height = resources.getDimensionPixelSize(
                    showPortraitApp ? R.dimen.x7_400dp : R.dimen.x7_320dp);
            dialogRootView.setLayoutParams(layoutParams);
            dialogRootView.setBackground(resources.getDrawable(R.drawable.x7_bg_white_corners_20));

            //顶部标题-游戏个人信息保护指引
            TextView permissionTitleTv = dialogRootView.findViewById(R.id.permission_title_tv);
            FrameLayout.LayoutParams layoutParamsLy = (FrameLayout.LayoutParams) permissionTitleTv.getLayoutParams();
            layoutParamsLy.topMargin = resources.getDimensionPixelSize(R.dimen.x7_27dp);
            permissionTitleTv.setLayoutParams(layoutParamsLy);
            // Sizes are passed as COMPLEX_UNIT_PX because getDimensionPixelSize has already
            // converted the dimen to pixels; a scaled unit here would scale the size twice.
            permissionTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.x7_16dp));
            permissionTitleTv.setText(resources.getString(R.string.x7_game_personal_protocol));

            //权限内容说明
            View permissionContentSv = dialogRootView.findViewById(R.id.permission_content_sv);
            FrameLayout.LayoutParams paramsSv = (FrameLayout.LayoutParams) permissionContentSv.getLayoutParams();
            paramsSv.setMarginStart(resources.getDimensionPixelSize(R.dimen.x7_27dp));
            paramsSv.setMarginEnd(resources.getDimensionPixelSize(R.dimen.x7_27dp));
            paramsSv.topMargin = resources.getDimensionPixelSize(R.dimen.x7_63dp);
            paramsSv.height = resources.getDimensionPixelSize(
                    showPortraitApp ? R.dimen.x7_258dp : R.dimen.x7_178dp);
            permissionContentSv.setLayoutParams(paramsSv);

            //隐私说明
            TextView permissionPrivacyExplainTv = dialogRootView.findViewById(R.id.permission_privacy_explain);
            permissionPrivacyExplainTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.x7_14dp));
            permissionPrivacyExplainTv.setLineSpacing(resources.getDimensionPixelSize(R.dimen.x7_2dp), 1);
            permissionPrivacyExplainTv.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.x7_3dp));

            //退出按钮
            TextView permissionExitBtn = dialogRootView.findViewById(R.id.permission_exit_btn);
            FrameLayout.LayoutParams exitBtnlp = (FrameLayout.LayoutParams) permissionExitBtn.getLayoutParams();
            // Both buttons get the same width and height; the exit button is inset from the start
            // edge and the agree button from the end edge by the same margin.
            exitBtnlp.width = resources.getDimensionPixelSize(
                    showPortraitApp ? R.dimen.x7_116dp : R.dimen.x7_126dp);
            exitBtnlp.height = resources.getDimensionPixelSize(R.dimen.x7_42dp);
            exitBtnlp.setMarginStart(resources.getDimensionPixelSize(R.dimen.x7_27dp));
            exitBtnlp.bottomMargin = resources.getDimensionPixelSize(R.dimen.x7_27dp);
            permissionExitBtn.setLayoutParams(exitBtnlp);
            permissionExitBtn.setBackground(resources.getDrawable(R.drawable.x7_bg_solid_f0f0f0_corner_8));
            permissionExitBtn.setText(resources.getString(R.string.x7_permission_exit));
            permissionExitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.x7_14dp));

            //确认按钮
            TextView permissionDeclareBtn = dialogRootView.findViewById(R.id.permission_declare_btn);
            FrameLayout.LayoutParams decBtnlp = (FrameLayout.LayoutParams) permissionDeclareBtn.getLayoutParams();
            decBtnlp.width = resources.getDimensionPixelSize(
                    showPortraitApp ? R.dimen.x7_116dp : R.dimen.x7_126dp);
            decBtnlp.height = resources.getDimensionPixelSize(R.dimen.x7_42dp);
            decBtnlp.setMarginEnd(resources.getDimensionPixelSize(R.dimen.x7_27dp));
            decBtnlp.bottomMargin = resources.getDimensionPixelSize(R.dimen.x7_27dp);
            permissionDeclareBtn.setLayoutParams(decBtnlp);
            permissionDeclareBtn.setBackground(resources.getDrawable(R.drawable.x7_bg_12cdb0_corner_8));
            permissionDeclareBtn.setText(resources.getString(R.string.x7_agree));
            permissionDeclareBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.x7_14dp));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

    }
}

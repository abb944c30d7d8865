/*
 * Shows a confirmation dialog in place of a permission declaration dialog. Showing it hides that
 * dialog, and dismissing it shows that dialog again. Its root view and both buttons are sized in
 * code from the application's display metrics, which come through PermissionDeclareManager, with
 * widths that depend on orientation. The "to read" button hands the URL to an ACTION_VIEW intent,
 * and either button then dismisses the dialog.
 */
package com.weldania.smsdk.permission;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldania.smsdk.app.R;
import com.dralafen.base.utils.AppUtils;

/**
 * @describe 游戏隐私协议跳转
 */
public class GamePrivacyJumpDialog extends Dialog implements View.OnClickListener{
    private final String url;
    private final Dialog permissionDeclareDialog;

    private TextView cancelTv;
    private TextView toReadTv;

    /**
     * url may be null or empty, in which case "to read" just closes the dialog;
     * permissionDeclareDialog may be null, and both show and dismiss then skip it.
     */
    public GamePrivacyJumpDialog(@NonNull Context context, String url,Dialog permissionDeclareDialog) {
        super(context, R.style.PermissionDeclareDialogStyle);
        this.url=url;
        this.permissionDeclareDialog=permissionDeclareDialog;
        initView();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_game_privacy_jump);

        cancelTv=findViewById(R.id.x7_cancel_tv);
        toReadTv=findViewById(R.id.x7_to_read_tv);

        //判断横竖屏和设置背景
        DisplayMetrics dm =PermissionDeclareManager.getInstance().getApplication().getResources().getDisplayMetrics();
        Resources resources = PermissionDeclareManager.getInstance().getApplication().getResources();
        // A square screen counts as landscape. For example, 1080x1920 is portrait, giving a
        // 300dp-wide root and 116dp buttons; 1920x1080 gives 320dp and 126dp.
        boolean isPortrait = dm.widthPixels<dm.heightPixels;
        //设置容器大小
        View rootView =findViewById(R.id.dialog_root_view);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width= isPortrait? AppUtils.dpToPx(300f):AppUtils.dpToPx(320f);
        layoutParams.height = AppUtils.dpToPx(190f);
        rootView.setPadding(AppUtils.dpToPx(27f),AppUtils.dpToPx(27f),AppUtils.dpToPx(27f),AppUtils.dpToPx(27f));
        rootView.setLayoutParams(layoutParams);
        rootView.setBackground(resources.getDrawable(R.drawable.x7_bg_white_corners_20));

        //左侧按钮
        // The cast requires the button's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) cancelTv.getLayoutParams();
        lp.width=isPortrait? AppUtils.dpToPx(116f):AppUtils.dpToPx(126f);
        lp.height=AppUtils.dpToPx(42f);
        cancelTv.setLayoutParams(lp);
        cancelTv.setBackground(resources.getDrawable(R.drawable.x7_bg_solid_f0f0f0_corner_8));

        //右侧按钮
        RelativeLayout.LayoutParams lp1= (RelativeLayout.LayoutParams) toReadTv.getLayoutParams();
        lp1.width=isPortrait? AppUtils.dpToPx(116f):AppUtils.dpToPx(126f);
        lp1.height=AppUtils.dpToPx(42f);
        toReadTv.setLayoutParams(lp1);
        toReadTv.setBackground(resources.getDrawable(R.drawable.x7_bg_12cdb0_corner_8));
    }

    private void initListener() {
        cancelTv.setOnClickListener(this);
        toReadTv.setOnClickListener(this);
    }

    /**
     * Dimming is turned off at first and restored 50 ms later through the decor view's handler,
     * with a dim amount of 0.5, so it runs on the UI thread after show.
     */
    private void addDialogFlags() {
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 先去掉FLAG_DIM_BEHIND,延迟后再加上
            getWindow().getDecorView().postDelayed(() -> {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setDimAmount(0.5f);
            }, 50);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view return early without dismissing; both buttons fall through to
        // the dismiss call below.
        if(v==cancelTv){
            //取消只关闭弹框
        }else if(v==toReadTv){
            if(url!=null&&!"".equals(url)){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app handles the URI, nothing opens and the dialog is still dismissed.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else{
            return;
        }
        dismiss();
    }

    @Override
    public void show() {
        //先关闭
        if(permissionDeclareDialog!=null&&permissionDeclareDialog.isShowing()){
            permissionDeclareDialog.dismiss();
        }

        super.show();
        addDialogFlags();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //此时关闭了弹框就要弹出权限弹框
        if(permissionDeclareDialog!=null&&!permissionDeclareDialog.isShowing()){
            permissionDeclareDialog.show();
        }
    }
}

/*
 * A non-cancelable bottom dialog that asks the server for a notice as soon as it is built. It
 * stays hidden until ErrorReportCallback gets a non-blank notice; that callback then fills
 * noticeView and shows the dialog. Otherwise the callback calls the ConfirmListener. Once shown,
 * the dialog can be dismissed or used to end the app through its two buttons.
 */
package com.weldania.base.myview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;
import com.weldania.base.x7http.Md5Utils;
import com.weldania.base.x7http.Sha1Digest;
import com.weldania.base.x7http.X7HttpClient;
import com.weldania.smsdk.app.R;
import constants.ApiEndpoints;
import app.AppInfo;
import net.melsatia.HttpCallback;

import java.util.HashMap;
import java.util.List;

public class ServerErrorDialog extends FullWidthBottomDialog implements View.OnClickListener{
    private TextView noticeView;
    private TextView knowView;
    private TextView exitAppView;
    private final ConfirmListener listener;
    // 签名用的密钥后缀
    public static final String SIGN_SUFFIX = "SIGN_SECRET_PLACEHOLDER";
    public static final String ERROR_REPORT_PATH = "/app_report/error.php";

    /**
     * Construction does not show the dialog; only the notice callback does.
     */
    public ServerErrorDialog(@NonNull Context context,ConfirmListener listener) {
        super(context, R.style.Server_Error_White_Dialog);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it, so only the two buttons do.
        setCancelable(false);
        initViews();
        setupWindow();
        bindClicks();
        // The request comes last, so noticeView is already looked up when the response writes to
        // it.
        requestNotice();
    }

    private void initViews(){
        setContentView(R.layout.x7_server_error_dialog);
        noticeView = findViewById(R.id.notice_content_tv);
        knowView = findViewById(R.id.know_tv);
        exitAppView = findViewById(R.id.exit_app_tv);
    }

    private void requestNotice(){
        sendNoticeRequest(new ErrorReportCallback(this));
    }

    private void bindClicks(){
        knowView.setOnClickListener(this);
        exitAppView.setOnClickListener(this);
    }

    private void sendNoticeRequest(HttpCallback callback){
        try {
            String urlPath = ApiEndpoints.BASE_URL + ERROR_REPORT_PATH;
            // A blank mid is sent as "0".
            String mid = StringUtils.isBlank(AppInfo.getInstance().mid) ? "0" :AppInfo.getInstance().mid;
            // 获取时间戳
            String timeStamp = System.currentTimeMillis()/1000 + "";
            String signSource = timeStamp + SIGN_SUFFIX;
            // 生成签名
            String sign = Md5Utils.md5(new Sha1Digest().digestHex(signSource.getBytes()));
            // 将参数放到urlParam里面
            HashMap<String,String> urlParam = new HashMap<>();
            urlParam.put("mid", mid);
            urlParam.put("timeStamp", timeStamp);
            urlParam.put("sign", sign);
            urlParam.put("url", urlPath);
            X7HttpClient httpClient = new X7HttpClient();
            httpClient.requestGet(-1, urlParam, callback);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTrace(e));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == knowView){
            dismiss();
        }else if (view == exitAppView){
            // Each FragmentActivity known to AppUtils is finished, and then the process exits even
            // if finishing threw.
            try {
                List<FragmentActivity> activities = AppUtils.getFragmentActivities();
                if (activities != null && activities.size() >= 1){
                    for (int i=0;i < activities.size();i++){
                        activities.get(i).finish();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            System.exit(0);
        }
    }

    public interface ConfirmListener{
        void onConfirm();
    }

    /**
     * These static accessors let the callback classes in this package reach the private fields.
     */
    public static ConfirmListener getConfirmListener(ServerErrorDialog dialog){
        return dialog.listener;
    }

    public static TextView getNoticeView(ServerErrorDialog dialog){
        return dialog.noticeView;
    }
}

/*
 * Handles the reply to the notice request sent by ServerErrorDialog. When the JSON body has
 * errorno 0 and a non-blank notice, it sets the status flag to "1", posts the notice text to the
 * dialog and shows the dialog. Every other outcome, including an unparseable body, sets the flag
 * to "-1" and calls the dialog's ConfirmListener instead.
 */
package com.weldania.base.myview.dialog;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.StringUtils;

import net.melsatia.HttpCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorReportCallback extends HttpCallback {
    public final ServerErrorDialog dialog;

    public ErrorReportCallback(ServerErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call call, String responseBody) {
        try {
            JSONObject object = new JSONObject(responseBody);
            // optInt returns 0 when the key is missing, so a body without "errorno" goes down the
            // success path.
            int errorNo = object.optInt("errorno");
            if (errorNo == 0){
                String notice = object.optString("notice");
                if (!StringUtils.isBlank(notice)){
                    AppUtils.getInstance().setStatusFlag("1");
                    AppUtils.getHandler().post(new ShowNoticeRunnable(this,notice));
                    dialog.show();
                }else {
                    AppUtils.getInstance().setStatusFlag("-1");
                    ServerErrorDialog.getConfirmListener(dialog).onConfirm();
                }
            }else {
                AppUtils.getInstance().setStatusFlag("-1");
                ServerErrorDialog.getConfirmListener(dialog).onConfirm();
            }
        } catch (JSONException e) {
            AppUtils.getInstance().setStatusFlag("-1");
            ServerErrorDialog.getConfirmListener(dialog).onConfirm();
            e.printStackTrace();
        }
    }
}

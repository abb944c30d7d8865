/*
 * Holds a notice string and, when the handler runs it, sets that string as the text of the
 * callback's dialog notice view.
 */
package com.weldania.base.myview.dialog;

class ShowNoticeRunnable implements Runnable {
    public final ErrorReportCallback callback;
    public final String notice;

    public ShowNoticeRunnable(ErrorReportCallback callback, String notice) {
        this.callback = callback;
        this.notice = notice;
    }

    @Override
    public void run() {
        ServerErrorDialog.getNoticeView(callback.dialog).setText(notice);
    }
}

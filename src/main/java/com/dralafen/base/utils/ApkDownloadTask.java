/*
 * Background job that drains an open input stream into an open output stream, then switches to the
 * UI thread to start installing the copied package. It owns both streams and closes them whether
 * the copy succeeds or fails.
 */
package com.dralafen.base.utils;

import android.app.Activity;

import com.weldania.smsdk.app.R;

import app.storage.IoUtils;

import java.io.InputStream;
import java.io.OutputStream;

final class ApkDownloadTask implements Runnable {
  public final InputStream inputStream;
  public final OutputStream outputStream;
  public final Activity activity;

  public ApkDownloadTask(InputStream inputStream, OutputStream outputStream, Activity activity) {
    this.inputStream = inputStream;
    this.outputStream = outputStream;
    this.activity = activity;
  }

  @Override
  public void run() {
    try {

      AssetUtils.copyStream(inputStream, outputStream);
      inputStream.close();
      // Flush and close before posting, so the installer only ever sees a complete file.
      outputStream.flush();
      outputStream.close();
      activity.runOnUiThread(new ApkInstallRunnable(this));

    } catch (Exception e) {
      IoUtils.closeQuietly(inputStream);
      IoUtils.closeQuietly(outputStream);
      e.printStackTrace();
      ToastUtils2.showToast(activity, AppUtils.getContext().getString(R.string.x7base_erro7) + e.toString());
    }
  }
}

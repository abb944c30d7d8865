/*
 * Runs on the UI thread after the copy finishes and opens the system package installer on the
 * cached APK, whose name must match the one AssetUtils writes.
 */
package com.dralafen.base.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.weldania.base.x7http.ThreadPools;

import java.io.File;

class ApkInstallRunnable implements Runnable {
  public final ApkDownloadTask task;

  public ApkInstallRunnable(ApkDownloadTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    File apkFile = new File(task.activity.getCacheDir(), "X7XJoffi.apk");

    Intent intent = new Intent(Intent.ACTION_VIEW);
    try {
      Uri apkUri = Uri.parse("file://" + apkFile.toString());
      intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      task.activity.startActivity(intent);
    } catch (Exception e) {

      // setFlags replaces all flags; read permission lets the installer open the content URI,
      // whose authority must match the manifest provider.
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Uri apkUri = FileProvider.getUriForFile(task.activity.getApplicationContext(), task.activity.getPackageName() + ".provider",
          new File(task.activity.getCacheDir(), "X7XJoffi.apk"));

      intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      task.activity.startActivity(intent);
    }
    
    ThreadPools.getLargePool().remove(this);
  }
}

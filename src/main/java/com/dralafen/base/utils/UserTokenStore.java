/*
 * Persists a bean.UserToken as JSON in a fixed folder on shared external storage and reads it
 * back. File I/O goes through FileCache and conversion through JsonParseUtils. Both methods print
 * and log any exception instead of throwing it.
 */
package com.dralafen.base.utils;

import android.os.Environment;

import com.weldania.base.x7http.JsonParseUtils;

import java.io.File;

public class UserTokenStore {
    /**
     * File key under which FileCache stores and finds the token inside the backup folder.
     */
    public final static String TOKEN_FILE_KEY = "system_token";

    public static void saveToken(bean.UserToken token) {
        try {
            boolean hasPermission = app.header.UuidManager.hasStoragePermission();
            if (hasPermission) return;
            if (token == null) return;
            String json = JsonParseUtils.toJson(token);
            // The folder sits under the shared storage root. loadToken builds the same path
            // separately, so the two must change together.
            File backupDir = new File(Environment.getExternalStorageDirectory() + "/x7/smwl/user/");
            if (backupDir.exists()) {
                FileCache.writeTextAsync(json, TOKEN_FILE_KEY, backupDir);
            } else {
                // mkdirs creates any missing parent folders. If it returns false, nothing is
                // written and no error is reported.
                boolean result = backupDir.mkdirs();
                if (result) {
                    FileCache.writeTextAsync(json, TOKEN_FILE_KEY, backupDir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.dralafen.base.utils.LogUtils.debug(com.dralafen.base.utils.LogUtils.getStackTrace(e));
        }
    }

    public static bean.UserToken loadToken() {
        bean.UserToken token = null;
        try {
            boolean hasPermission = app.header.UuidManager.hasStoragePermission();
            if (hasPermission) return null;

            String folder = Environment.getExternalStorageDirectory() + "/x7/smwl/user/";
            File dir = new File(folder);
            String json = FileCache.readTextFile(dir, TOKEN_FILE_KEY);
            // StringUtils.allNotEmpty gates parsing, so an empty read result leaves token null.
            if (StringUtils.allNotEmpty(json)) {
                token = JsonParseUtils.fromJson(json, bean.UserToken.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.dralafen.base.utils.LogUtils.debug(com.dralafen.base.utils.LogUtils.getStackTrace(e));
        }
        // null means no token was found, the read or parse failed, or an early return was taken.
        return token;
    }
}

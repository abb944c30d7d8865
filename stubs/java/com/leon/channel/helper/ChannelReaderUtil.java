/*
 * Stand-in for VasDolly's ChannelReaderUtil, which no registry here serves: it reads the channel
 * string that the APK carries in its zip comment.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    /** The channel written into the installed APK, or null when it carries none or is unreadable. */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? null : comment;
        } catch (Exception e) {
            return null;
        }
    }
}

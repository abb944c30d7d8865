/*
 * Reads "<name>.txt" from a given directory on a pool thread, unmasks it with the shared text
 * codec and hands the text to the callback through AppUtils.getHandler(). Each outcome posts its
 * own small Runnable. ReadSuccessPoster carries the decoded text, while ReadEmptyPoster and
 * ReadFailPoster both deliver "".
 */
package com.dralafen.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class AsyncTextReader implements Runnable {
    public final File dir;
    public final String name;
    public final ReadCallback callback;

    public AsyncTextReader(File dir, String name, ReadCallback callback) {
        this.dir = dir;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            FileInputStream input = null;
            InputStreamReader reader = null;

            if (this.dir.exists()) {
                try {
                    File file = new File(this.dir, this.name + ".txt");
                    // A file that does not exist reports length 0, so a missing file in an
                    // existing directory takes the same empty path as an empty file.
                    if (file.length() > 0L) {
                        input = new FileInputStream(file);
                        reader = new InputStreamReader(input);
                        char[] cbuf = new char[1024];
                        String result = "";

                        int len;
                        // Appends chunk by chunk until read returns -1. For example, a
                        // 2500-character file arrives as 1024, 1024 and 452 characters.
                        for(len = 0; (len = reader.read(cbuf)) > 0; cbuf = new char[1024]) {
                            result = result + String.copyValueOf(cbuf, 0, len);
                        }

                        reader.close();
                        input.close();
                        String decoded = FileCache.getTextCodec().decodeMasked(result);
                        AppUtils.getHandler().post(new ReadSuccessPoster(this, decoded));
                        // Returning here skips the empty post below. The finally block still runs
                        // and closes both streams again, which has no effect on streams that are
                        // already closed.
                        return;
                    }
                } catch (Exception e) {
                    // A read or decode error is only printed; control then falls through to the
                    // empty post, so the callback gets "".
                    e.printStackTrace();
                } finally {
                    if (input != null || reader != null) {
                        try {
                            reader.close();
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // Missing, empty or unreadable file: report an empty result
            AppUtils.getHandler().post(new ReadEmptyPoster(this));
        } catch (Exception e) {
            // Reached by errors outside the inner try, such as a null dir. This path also logs
            // through LogUtils and delivers "", the same value an empty file gives.
            AppUtils.getHandler().post(new ReadFailPoster(this));
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }

    }
}

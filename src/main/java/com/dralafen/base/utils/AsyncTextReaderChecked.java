/*
 * Does the same masked-text read as AsyncTextReader, but builds the path itself from a root, a
 * sub-directory and a name. inCache chooses the internal cache root when true and the files root
 * otherwise. postToMain decides how the result is delivered: through AppUtils.getHandler() via the
 * Checked*Poster classes, or by calling the callback directly on the pool thread. Missing, empty
 * and failed reads all end in an onResult("") call.
 */
package com.dralafen.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class AsyncTextReaderChecked implements Runnable {
    public final boolean inCache;
    public final String dirName;
    public final String name;
    public final boolean postToMain;
    public final ReadCallback callback;

    public AsyncTextReaderChecked(boolean inCache, String dirName, String name, boolean postToMain, ReadCallback callback) {
        this.inCache = inCache;
        this.dirName = dirName;
        this.name = name;
        this.postToMain = postToMain;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            FileInputStream input = null;
            InputStreamReader reader = null;

            // For example, inCache true, dirName "notes" and name "a" give <cacheDir>/notes/a.txt.
            File filePath = new File((this.inCache ? FileCache.getInternalCacheDir() : FileCache.getExternalCacheDir()) + File.separator + this.dirName, this.name + ".txt");
            if (filePath.exists()) {
                try {
                    if (filePath.length() > 0L) {
                        input = new FileInputStream(filePath);
                        reader = new InputStreamReader(input);
                        char[] cbuf = new char[1024];
                        String result = "";

                        int len;
                        for(len = 0; (len = reader.read(cbuf)) > 0; cbuf = new char[1024]) {
                            result = result + String.copyValueOf(cbuf, 0, len);
                        }

                        reader.close();
                        input.close();
                        String decoded = FileCache.getTextCodec().decodeMasked(result);
                        // With postToMain false the callback runs right here, on the pool thread
                        // that executed this task, before the finally block closes the streams.
                        if (this.postToMain) {
                            AppUtils.getHandler().post(new CheckedSuccessPoster(this, decoded));
                        } else {
                            this.callback.onResult(decoded);
                        }

                        return;
                    }
                } catch (Exception e) {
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
            if (this.postToMain) {
                AppUtils.getHandler().post(new CheckedEmptyPoster(this));
            } else {
                this.callback.onResult("");
            }
        } catch (Exception e) {
            // Unlike in AsyncTextReader, this outer failure is not sent to LogUtils. It yields ""
            // on both delivery paths.
            if (this.postToMain) {
                AppUtils.getHandler().post(new CheckedFailPoster(this));
            } else {
                this.callback.onResult("");
            }

            e.printStackTrace();
        }

    }
}

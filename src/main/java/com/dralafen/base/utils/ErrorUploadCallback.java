/*
 * Single-method callback that receives a Throwable together with a text note.
 */
package com.dralafen.base.utils;

public interface ErrorUploadCallback {
    void uploadError(Throwable e, String note);
}

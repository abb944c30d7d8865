/*
 * Carries the decoded text from AsyncTextReaderChecked's pool thread to its callback, running on
 * whatever thread the handler runs.
 */
package com.dralafen.base.utils;

class CheckedSuccessPoster implements Runnable {
    public final String text;
    public final AsyncTextReaderChecked checked;

    public CheckedSuccessPoster(AsyncTextReaderChecked checked, String text) {
        this.checked = checked;
        this.text = text;
    }

    @Override
    public void run() {
        this.checked.callback.onResult(this.text);
    }
}

/*
 * Posted by AsyncTextReaderChecked when no text was read; it delivers "" to that reader's
 * callback.
 */
package com.dralafen.base.utils;

class CheckedEmptyPoster implements Runnable {
    public final AsyncTextReaderChecked checked;

    public CheckedEmptyPoster(AsyncTextReaderChecked checked) {
        this.checked = checked;
    }

    @Override
    public void run() {
        this.checked.callback.onResult("");
    }
}

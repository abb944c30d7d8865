/*
 * Posted by AsyncTextReaderChecked after an outer failure; it delivers "", just as the empty case
 * does.
 */
package com.dralafen.base.utils;

class CheckedFailPoster implements Runnable {
    public final AsyncTextReaderChecked checked;

    public CheckedFailPoster(AsyncTextReaderChecked checked) {
        this.checked = checked;
    }

    @Override
    public void run() {
        this.checked.callback.onResult("");
    }
}

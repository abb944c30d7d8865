/*
 * Posted by AsyncTextReader when the file is missing, empty or unreadable; it delivers "" to the
 * callback.
 */
package com.dralafen.base.utils;

class ReadEmptyPoster implements Runnable {
    public final AsyncTextReader reader;

    public ReadEmptyPoster(AsyncTextReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        this.reader.callback.onResult("");
    }
}

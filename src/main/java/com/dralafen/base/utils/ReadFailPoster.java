/*
 * Posted by AsyncTextReader after an outer failure; it delivers "", just as the empty case does.
 */
package com.dralafen.base.utils;

class ReadFailPoster implements Runnable {
    public final AsyncTextReader reader;

    public ReadFailPoster(AsyncTextReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        this.reader.callback.onResult("");
    }
}

/*
 * Holds AsyncTextReader's decoded text and passes it to that reader's callback when the handler
 * runs it.
 */
package com.dralafen.base.utils;

class ReadSuccessPoster implements Runnable {
    public final String text;
    public final AsyncTextReader reader;

    public ReadSuccessPoster(AsyncTextReader reader, String text) {
        this.reader = reader;
        this.text = text;
    }

    @Override
    public void run() {
        this.reader.callback.onResult(this.text);
    }
}

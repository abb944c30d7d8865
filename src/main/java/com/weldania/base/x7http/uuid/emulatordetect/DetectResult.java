/*
 * Carries one emulator-check outcome: a status code to compare against the three STATUS constants,
 * plus a text message.
 */
package com.weldania.base.x7http.uuid.emulatordetect;

public class DetectResult {
    public final static int STATUS_NONE = 0;
    public final static int STATUS_EMULATOR = 1;
    public final static int STATUS_REAL = 2;

    public int code;
    public String message;

    public DetectResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

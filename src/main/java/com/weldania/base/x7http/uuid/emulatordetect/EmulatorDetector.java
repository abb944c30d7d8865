/*
 * Runs a chain of emulator checks and keeps the latest outcome as a DetectResult in the one shared
 * instance. The checks go from cheapest to a shell command and stop at the first hit: the qemu
 * kernel flag, known hardware names, generic build fields, then qemu device files. init and detect
 * both rerun the whole chain, while getState only reports the stored code.
 */
package com.weldania.base.x7http.uuid.emulatordetect;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a real device by the system properties, the build fields and the qemu
 * device files that emulators carry.
 */
public class EmulatorDetector {

    private static final EmulatorDetector INSTANCE = new EmulatorDetector();
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm"};

    /**
     * Holds STATUS_NONE until init or detect runs.
     */
    private DetectResult result = new DetectResult(DetectResult.STATUS_NONE, "not checked");

    public static EmulatorDetector getInstance() {
        return INSTANCE;
    }

    /**
     * The checks do not use the context.
     */
    public void init(Context context) {
        result = check();
    }

    /**
     * The DetectResult code as text: "0" not checked, "1" emulator, "2" real device.
     */
    public String getState() {
        return String.valueOf(result.code);
    }

    /**
     * True when the device is an emulator.
     */
    public boolean detect(Context context) {
        init(context);
        return result.code == DetectResult.STATUS_EMULATOR;
    }

    private DetectResult check() {
        SystemInfoReader reader = SystemInfoReader.getInstance();
        if ("1".equals(reader.getSystemProperty("ro.kernel.qemu"))) {
            return new DetectResult(DetectResult.STATUS_EMULATOR, "ro.kernel.qemu=1");
        }
        // Build.HARDWARE and ro.hardware are joined and lower-cased so that one substring scan
        // covers both, e.g. "ranchu ranchu" matches ranchu.
        String hardware = (Build.HARDWARE + " " + reader.getSystemProperty("ro.hardware")).toLowerCase();
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                return new DetectResult(DetectResult.STATUS_EMULATOR, "hardware " + name);
            }
        }
        if (Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk_gphone")) {
            return new DetectResult(DetectResult.STATUS_EMULATOR, "build " + Build.FINGERPRINT);
        }
        // stderr is discarded, so only paths that exist are printed, and any output at all counts
        // as an emulator.
        String qemuFiles = reader.runShellCommand("ls /dev/socket/qemud /dev/qemu_pipe /system/bin/qemu-props 2>/dev/null");
        if (qemuFiles != null && !qemuFiles.trim().isEmpty()) {
            return new DetectResult(DetectResult.STATUS_EMULATOR, "qemu files " + qemuFiles.trim());
        }
        return new DetectResult(DetectResult.STATUS_REAL, "no emulator trait");
    }
}

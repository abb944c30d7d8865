/*
 * Supplies screen size, density and orientation, dp and px conversion, a tablet check, the IMEI
 * and the WebView user agent, and tells emulators from real devices. Several lookups go through
 * the shared preferences from AppUtils. A stored entry is returned as is; the device is queried
 * only when the entry is missing, and the result is written back for later calls. getPhoneWidth
 * and getPhoneHeight also store the density as the scale that dpToPx reads, so dpToPx uses 3.0
 * until one of them has run. isRealDevice, the only public instance method, chains CPU, Bluetooth
 * and light-sensor checks.
 */
package app.header;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.StringUtils;
import com.dralafen.base.utils.ToastUtils2;
import com.weldania.base.x7http.uuid.emulatordetect.EmulatorDetector;
import com.weldania.smsdk.app.R;

public class DeviceInfo {
    public static DeviceInfo instance = null;
    /**
     * Reused by cacheDensity, which allocates it on first use and refills it from the window on
     * every call, so it holds the latest measurement rather than the first.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Builds the single instance lazily, with a second null check inside the class lock so two
     * racing threads do not both construct it; only isRealDevice needs an instance, because every
     * other public member is static.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 返回手机的宽度(px)
     */
    public static int getPhoneWidth(Activity context) {
        // -1 marks a null activity, while 0, the preference default, means no width is stored yet.
        int phoneWidth = -1;
        if (context == null) {
            return phoneWidth;
        }
        SharedPreferences preferences = AppUtils.getSharedPreferences();
        phoneWidth = preferences.getInt("sp_phone_width", 0);
        // A stored width is returned without measuring, so the first measurement wins: 1080 stored
        // in portrait is still returned after rotating to landscape.
        if (phoneWidth != 0) {
            return phoneWidth;
        }
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        phoneWidth = metric.widthPixels;  // 屏幕宽度
        // A zero measurement is not stored, so the next call measures again instead of returning 0
        // from the cache.
        if (phoneWidth != 0) {
            preferences.edit().putInt("sp_phone_width", phoneWidth).commit();
        }
        // The density saved under sp_phone_scale is the factor that dpToPx multiplies by; until
        // this write happens, dpToPx keeps its 3.0 default.
        float phoneScale = context.getResources().getDisplayMetrics().density;
        preferences.edit().putFloat("sp_phone_scale", phoneScale).commit();
        // Measures again through the window and saves the same density under the separate
        // sp_phone_density key.
        cacheDensity(context);
        return phoneWidth;

    }

    /**
     * Unlike getPhoneWidth, this needs no activity and does no caching; it reads the current
     * resource metrics on every call, so it follows configuration changes.
     */
    public static int getScreenWidth() {
        return AppUtils.getResources2().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getResources2().getDisplayMetrics().heightPixels;
    }

    /**
     * 返回手机的高度(px)
     */
    public static int getPhoneHeight(Activity context) {
        int phoneHigh = -1;
        if (context == null) {
            return phoneHigh;
        }
        SharedPreferences preferences = AppUtils.getSharedPreferences();
        // Same scheme as getPhoneWidth but under its own key, so each dimension is cached on its
        // own; both methods write the scale.
        phoneHigh = preferences.getInt("sp_phone_hight", 0);
        if (phoneHigh != 0) {
            return phoneHigh;
        }
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        phoneHigh = metric.heightPixels;  // 屏幕高度
        if (phoneHigh != 0) {
            preferences.edit().putInt("sp_phone_hight", phoneHigh).commit();
        }
        float phoneScale = context.getResources().getDisplayMetrics().density;
        preferences.edit().putFloat("sp_phone_scale", phoneScale).commit();
        cacheDensity(context);
        return phoneHigh;
    }

    public static String getOrientation(Activity context) {
        // Only ORIENTATION_LANDSCAPE maps to landscape; portrait and undefined both give portrait.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        } else {
            return "portrait";
        }
    }

    public static float cacheDensity(Activity context) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        AppUtils.getSharedPreferences().edit().putFloat("sp_phone_density", density).commit();
        return density;
    }

    /**
     * 转换dp到px
     */
    @Deprecated
    public static int dpToPx(float dp) {
        // Reads the scale stored by getPhoneWidth or getPhoneHeight. Adding 0.5 and then casting
        // to int rounds positive results half up: 10 dp at 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        float scale = AppUtils.getSharedPreferences().getFloat("sp_phone_scale", 3.0f);
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 转换px到dp
     */
    public static int pxToDp(Activity context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Uses the live density rather than the stored scale: 100 px at density 2.625 gives 38.1 +
        // 0.5, which is cast to 38 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * 判断当前设备是平板还是手机
     */
    public static boolean isTablet(Context context) {
        // The size constants rise from small to normal, large and xlarge, so a large or xlarge
        // layout counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getRealPhoneFlag(Activity context) {
        SharedPreferences preferences = AppUtils.getSharedPreferences();
        // Kept as a three-state string: 0 means not checked yet, 1 a real device, -1 an emulator.
        // EmulatorDetector therefore runs only until a result is stored; if detect throws, nothing
        // is stored and the exception reaches the caller.
        String phoneFlag = preferences.getString("sp_real_mobilePhone_app", "0");
        if ("0".equals(phoneFlag)) {
            boolean realPhone = !EmulatorDetector.getInstance().detect(context);
            if (realPhone) {
                phoneFlag = "1";
                preferences.edit().putString("sp_real_mobilePhone_app", "1").commit();
            } else {
                phoneFlag = "-1";
                preferences.edit().putString("sp_real_mobilePhone_app", "-1").commit();
            }
        }
        return phoneFlag;
    }

    private final static String imeiKey = "x7_phone_imei";

    public static String getImei() {
        // The invalid marker doubles as the default, so only a previously stored IMEI skips the
        // lookup below.
        String value = AppUtils.getSharedPreferences().getString(imeiKey, UuidManager.invalidValue);
        if (!UuidManager.invalidValue.equals(value)) {
            return value;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            //安卓10以上IMEI 获取错误的问题
            int permission1 = ActivityCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.READ_PHONE_STATE);
            // Without READ_PHONE_STATE, or on Android 10 and above, value keeps the invalid marker
            // read above and nothing is stored.
            if (permission1 == PackageManager.PERMISSION_GRANTED) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk < Build.VERSION_CODES.Q) {
                    value = telephonyManager.getDeviceId();
                    // Per-slot getDeviceId needs Android 6, so on older versions an empty default
                    // result is final; otherwise slot 0 and then slot 1 are tried.
                    if (StringUtils.hasAnyEmpty(value) && (sdk >= Build.VERSION_CODES.M)) {
                        value = telephonyManager.getDeviceId(0);
                        if (StringUtils.hasAnyEmpty(value)) {
                            value = telephonyManager.getDeviceId(1);
                        }
                    }
                    // Only a real value is persisted, so a failed lookup is retried on the next
                    // call.
                    if (!StringUtils.hasAnyEmpty(value) && !UuidManager.invalidValue.equals(value)) {
                        AppUtils.getSharedPreferences().edit().putString(imeiKey, value).apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result is turned into the invalid marker, so callers always get a non-empty
        // string.
        if (StringUtils.hasAnyEmpty(value)) {
            value = UuidManager.invalidValue;
        }
        return value;
    }

    /**
     * Held only in memory and filled by UuidManager.saveUuidFromServer, so it starts empty in each
     * process; getCachedInfo turns an empty value into "".
     */
    private static String cachedInfo;

    public static String getCachedInfo() {
        return StringUtils.hasAnyEmpty(cachedInfo) ? "" : cachedInfo;
    }

    public static void setCachedInfo(String di) {
        cachedInfo = di;
    }

    private final static String uaKey = "x7_phone_ua";

    public static String getUserAgent() {
        // Uses the same cache-or-query scheme as getImei under its own key. On KitKat and above
        // the default agent comes from WebSettings without building a WebView; older versions
        // create one only to read its agent string, then destroy it.
        String value = AppUtils.getSharedPreferences().getString(uaKey, UuidManager.invalidValue);
        if (!UuidManager.invalidValue.equals(value)) {
            return value;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                value = WebSettings.getDefaultUserAgent(AppUtils.getContext());
            } else {
                WebView view = new WebView(AppUtils.getContext());
                value = view.getSettings().getUserAgentString();
                view.destroy();
            }
            if (StringUtils.allNotEmpty(value) && !UuidManager.invalidValue.equals(value)) {
                AppUtils.getSharedPreferences().edit().putString(uaKey, value).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.allNotEmpty(value)) {
            value = UuidManager.invalidValue;
        }
        return value;
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    public static int dipToPx(Context context, float dpValue) {
        // Converts with the context's live metrics rather than the stored scale that dpToPx uses,
        // then adds 0.5 so the cast rounds: 16 dp at density 3 gives 48.5, which is cast to 48.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Returns true only when the CPU, Bluetooth and light-sensor checks all pass, run in that
     * order and stopping at the first false; any exception makes the device count as not real.
     */
    public boolean isRealDevice(Activity ctx) {
        // 机器真实性检测
        boolean result = true;
        try {
            result = checkCpuNotEmulator(ctx);
            if (!result) {
                return false;
            }
            result = hasBluetooth(ctx);
            if (!result) {
                return false;
            }
            result = checkEmulatorSensor(ctx);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing adapter shows a toast and fails, and an adapter with an empty name also fails, so
     * only a named adapter passes.
     */
    private boolean hasBluetooth(Activity ctx) {
        boolean result = true;
        //蓝牙检测
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtils2.showToast(ctx, ctx.getString(R.string.x7base_PhoneInfo_bluetooth));
            result = false;
            return result;
        }
        if (!StringUtils.hasAnyEmpty(bluetoothAdapter.getName())) {
            result = true;
            return result;
        }
        result = false;
        return result;
    }

    /**
     * A present light sensor passes at once. Only when it is absent is EmulatorDetector asked, and
     * a detector that throws counts as a pass, so this check fails only for a missing sensor
     * together with a positive detection.
     */
    private boolean checkEmulatorSensor(Activity ctx) {
        // 模拟器传感器检测
        boolean result = true;
        SensorManager sensorMgr = (SensorManager) ctx
                .getSystemService( Context.SENSOR_SERVICE);
        Sensor tmpsensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (tmpsensor == null) {
            boolean detected;
            try {
                detected = EmulatorDetector.getInstance()
                        .detect(ctx);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (detected) {
                return false;
            } else {
                return true;
            }
        }
        return result;
    }

    private boolean checkCpuNotEmulator(Activity ctx) {
        // 模拟器cpu检测
        boolean result = true;

        // Reads /proc/cpuinfo by running cat in a child process; its lines are appended without
        // separators.
        String[] args = {
                "/system/bin/cat", "/proc/cpuinfo"
        };
        ProcessBuilder cmd = new ProcessBuilder(args);
        java.lang.Process process = null;
        StringBuffer sbstr = new StringBuffer();
        java.io.BufferedReader br = null;
        java.io.InputStreamReader ir = null;
        try {
            process = cmd.start();
            ir = new java.io.InputStreamReader(process.getInputStream(),
                    "utf-8");
            br = new java.io.BufferedReader(ir);
            String temp;
            while ((temp = br.readLine()) != null) {
                sbstr.append(temp);
            }
            br.close();
            ir.close();
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }

            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (Exception e) {
            }
            // Failing to start or read the process counts as an emulator; the finally block still
            // runs before this return.
            return false;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (Exception e) {
            }
        }

        String cpuinfoStr = sbstr.toString();
        if (cpuinfoStr == null) {
            return result;
        }

        // Lowercased so intel or amd in any letter case marks an emulator; a line containing
        // GenuineIntel, for example, gives false.
        cpuinfoStr = cpuinfoStr.toLowerCase();
        if (cpuinfoStr.contains("intel")
                || cpuinfoStr.contains("amd")) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}

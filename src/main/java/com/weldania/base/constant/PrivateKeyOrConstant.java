/*
 * Supplies string constants from a native library, choosing between paired production and
 * development values with a process-wide env switch. The library is loaded once when the class
 * initializes, before any native method can run. Each getter reads env and then calls one of two
 * native methods. env is a plain static, so a value set with setEnv affects every later getter
 * call in the process.
 */
package com.weldania.base.constant;

public class PrivateKeyOrConstant {
    static {
        // Runs once at class initialization. If the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError and the class fails to initialize, and every native method
        // below depends on this load.
        System.loadLibrary("baseKey_constant");
    }

    /**
     * Any value above zero selects the _PROD natives, and zero or below selects the _DEV ones. It
     * starts at 1, so production is the default until setEnv is called.
     */
    private static int env = 1;
    public static void setEnv(int env){
        PrivateKeyOrConstant.env = env;
    }
    public static int getEnv(){
        return PrivateKeyOrConstant.env;
    }
    public static String getMarketNewcuan(){
        return env > 0 ? MARKET_NEWCUAN_PROD() : MARKET_NEWCUAN_DEV();
    }
    public static String getDealgdgd(){
        return env > 0 ? DEALGDGD_PROD() : DEALGDGD_DEV();
    }
    public static String getH5Share(){
        return env > 0 ? H5_SHARE_PROD() : H5_SHARE_DEV();
    }
    public static String getUserCenterCuan(){
        return env > 0 ? UserCenter_Cuan_PROD() : UserCenter_Cuan_DEV();
    }
    public static String getPayOffiCuan(){
        return env > 0 ? PayOffi_Cuan_PROD() : PayOffi_Cuan_DEV();
    }
    public static String getJapiCuan(){
        return env > 0 ? Japi_Cuan_PROD() : Japi_Cuan_DEV();
    }
    public static String getDeveloperCuan(){
        return env > 0 ? Developer_Cuan_PROD() : Developer_Cuan_DEV();
    }
    public static native String cuan();
    public static native String a();
    public static native String c();
    public static native String d();
    public static native String e();
    public static native String f();
    public static native String g();
    public static native String HHKHDHJF();
    public static native String Benefit_Cuan();
    public static native String TOPIC_REMARK();
    public static native String gMU();
    public static native String mSK(boolean silent);
    public static native String mO();
    public static native String mCUN(boolean isProd);
    public static native String NEW_NET_HEAD_STR();
    public static native String MARKET_NEWCUAN_DEV();
    public static native String DEALGDGD_DEV();
    public static native String H5_SHARE_DEV();
    public static native String UserCenter_Cuan_DEV();
    public static native String PayOffi_Cuan_DEV();
    public static native String Japi_Cuan_DEV();
    public static native String Developer_Cuan_DEV();
    public static native String MARKET_NEWCUAN_PROD();
    public static native String DEALGDGD_PROD();
    public static native String H5_SHARE_PROD();
    public static native String UserCenter_Cuan_PROD();
    public static native String PayOffi_Cuan_PROD();
    public static native String Japi_Cuan_PROD();
    public static native String Developer_Cuan_PROD();
}

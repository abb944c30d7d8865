/*
 * Answers connectivity questions from the active network reported by ConnectivityManager, using
 * the application context from AppState. isNetworkAvailable and checkNetworkWithWarn turn any
 * exception into false, and the latter also toasts at most once per WARN_INTERVAL_MS, tracked in
 * the static lastWarnTime. getIpAddress2 chooses where to read the IPv4 address by connection
 * type, using formatIp to turn the Wi-Fi int into dotted text.
 */
package com.weldania.base.x7http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dralafen.base.utils.AppState;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.ToastUtils2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;

public class NetworkUtils {

    /* 再次提示网络异常提示语句的间隔（毫秒）*/
    private static final int WARN_INTERVAL_MS = 10000;
    /**
     * Starts at 0, so the first failed check always warns.
     */
    private static long lastWarnTime = 0;

    /**
     * @return true有网络
     */
    public static Boolean isNetworkAvailable() {
        try {
            Context context = AppState.AppHolder.getContext();
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
            // No active network gives null, which falls through to false.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查网络，如果网络不正常，给用户一个警告
     *
     * @return true有网络
     */
    public static Boolean checkNetworkWithWarn() {
        try {
            Context context = AppState.AppHolder.getContext();
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if(mNetworkInfo.isAvailable()) {
                    return true;
                }
            }
            // With the 10000 ms interval, failures at 0 s, 4 s and 12 s toast at 0 s and 12 s
            // only, because 4 s falls inside the interval since the last warning.
            long now = Calendar.getInstance().getTimeInMillis();
            if(now - lastWarnTime >= WARN_INTERVAL_MS) {
                lastWarnTime = now;
                ToastUtils2.showToast("无网络，请检查网络连接设置");
            }
            return false;
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWifiConnected() {
        Context context = AppState.AppHolder.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected network of type Wi-Fi counts; unlike the two methods above, exceptions
        // here are not caught.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取有效ip地址（若网络无效，返回""）
     *
     * @return
     */

    public static String getIpAddress2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns "" both when there is no active network and when one exists but is not
        // connected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "";
        }
        //如果使用数据流量进行连网
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                // Walks every interface and returns the first non-loopback IPv4 address in
                // enumeration order, which need not belong to the mobile interface; a
                // SocketException or no match falls through to "".
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//如果使用无线网络进行连网
            //获取系统的wifi服务
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            //获取连接上wifi的相关信息
            WifiInfo wifiInfo = wm.getConnectionInfo();
            //将获得到的ip地址通过formatIp进行转换为合适人观看的
            String ip = formatIp(wifiInfo.getIpAddress());
            // For Wi-Fi the address comes from WifiInfo rather than the interface list; other
            // connection types return "".
            return ip;
        }

        //如果未连接网络或者当前网络为非wifi或者数据流量状态
        return "";
    }

    //将得到的int类的ip地址转换为十进制的字符串地址
    public static String formatIp(int ipAddress) {
        // The int holds the first octet in its lowest byte, so each shift by 8 reaches the next
        // octet and & 0xFF drops sign-extended bits; 0x0101A8C0 becomes 192.168.1.1. The last term
        // needs no parentheses because >> binds tighter than &.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }
}

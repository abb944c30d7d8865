/*
 * Static checks on the device: whether market packages or processes are present, and whether any
 * activity answers the Alipay URI scheme. Package lookups use AppUtils' shared context, while the
 * process and Alipay checks use the Context passed in. isOnlyMainMarketInstalled treats the first
 * entry of getMarketPackageNames as the main package, so that list's order matters.
 */
package app.check;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装和进程检测工具类
 */
public class MarketAppChecker {

	/**
	 * 检测以 com.weldania.x7market 开头的进程是否运行中
	 */
	public static boolean isMarketProcessRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) return false;

		List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();

		// Matching is by prefix, so com.weldania.x7marketcp1 or a process named
		// com.weldania.x7market:push also count, but com.weldania.x7center does not.
		for (ActivityManager.RunningAppProcessInfo proc : running) {
			if (proc.processName.startsWith("com.weldania.x7market")) {
				LogUtils.log("process.processName:" + proc.processName);
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测包是否已安装
	 */
	public static boolean isPackageInstalled(String packageName) {
		PackageManager pm = AppUtils.getContext().getPackageManager();
		try {
			// Flags 0 asks for no extra details; a missing package makes getPackageInfo throw,
			// which the catch turns into false.
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static List<String> getMarketPackageNames() {
		// A new list is built on each call, so callers may change it freely.
		List<String> pkgs=new ArrayList<>();
		pkgs.add("com.weldania.x7market.internation1");  //第一个为主包，不能去掉
		pkgs.add("com.weldania.x7market");
		pkgs.add("com.weldania.x7center");
		pkgs.add("com.weldania.x7marketcp1");
		pkgs.add("com.weldania.x7marketcp2");
		pkgs.add("com.weldania.x7marketcp3");
		pkgs.add("com.weldania.x7marketsds");
		return pkgs;
	}

	/**
	 * 检查是否只安装主应用（没有其他应用）
	 * @return 只安装主应用返回 true
	 */
	public static boolean isOnlyMainMarketInstalled() {
		boolean flag=false;
		try {
			List<String> pkgs =getMarketPackageNames();

			// Index 0 must be installed; any later package being installed returns false at once.
			// Example: main package plus com.weldania.x7marketcp2 installed stops at index 4 with
			// false.
			for (int i = 0; i < pkgs.size(); i++) {
				if (i==0) {
					if (isPackageInstalled(pkgs.get(i))==false){
						return false;
					}else {
						flag=true;
					}
				}else {
					if (isPackageInstalled(pkgs.get(i))){
						return false;
					}
				}
			}
			// Reaching here means index 0 passed and set flag, so this is true.
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError( LogUtils.getStackTrace(e));
		}
		return flag;
	}


	/**
	 * 检查支付宝是否已安装
	 *
	 * @param context 上下文
	 * @return 安装返回true，未安装返回false
	 */
	public static boolean isAlipayInstalled(Context context) {
		try {
			android.net.Uri uri = android.net.Uri.parse("alipays://platformapi/startApp");
			 android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", uri);
			// A non-null component means some installed activity accepts a VIEW intent for the
			// alipays scheme, whichever app declares it.
			ComponentName componentName =intent.resolveActivity(context.getPackageManager());
			return componentName != null;
		} catch (Exception e) {
			LogUtils.logError(LogUtils.getStackTrace(e));
		}
		return true;
	}
}

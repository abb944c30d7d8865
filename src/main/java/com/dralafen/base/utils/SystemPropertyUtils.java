/*
 * Two device queries: whether any activity can handle an intent, and a system property's value
 * read through the getprop command.
 */
package com.dralafen.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class SystemPropertyUtils {

	// 判断 Intent 是否可解析

	public static boolean isIntentResolvable(Intent intent, Context context) {
		// A null intent gives false; MATCH_DEFAULT_ONLY counts only activities in the default
		// category, the ones an implicit startActivity can reach.
		if (intent == null) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return activities.size() > 0;
	}

	// 获取系统属性

	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Only the first output line is returned; empty output yields null, and so does an
			// IOException.
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}

}

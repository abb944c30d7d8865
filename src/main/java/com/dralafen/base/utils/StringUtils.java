/*
 * Collects static string and collection helpers: emptiness checks that differ in what they count
 * as empty, bulk clearing, text highlighting and link markup, byte-size formatting, and reading or
 * replacing a URL query parameter. hasBlank and allNotBlank treat null, "" and a single space as
 * empty; isAnyEmpty, hasAnyEmpty and allNotEmpty also treat the exact strings "null" and "NULL" as
 * empty; isBlank trims first and compares "null" case-insensitively. Other helpers here reuse
 * isBlank and hasAnyEmpty, so a change to either changes the behavior of those helpers.
 */
package com.dralafen.base.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Same rules as isAnyEmpty, which it calls.
	 */
	public static boolean hasAnyEmpty(String... arg) {
		return isAnyEmpty(arg);
	}

	public static boolean hasBlank(String... arg) {
		// An absent or zero-length argument array counts as blank. Only null, "" and exactly one
		// space are caught, so "  " with two spaces is not blank here.
		if (arg == null || arg.length == 0){
			return true;
		}
		for(String st : arg) {
			if(st == null ||st.equals("") || st.equals(" ")) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * 所有参数必须全部都不为空
	 * 
	 * 例如： String a = "11";
	 	StringUtils.allNotEmpty(a) = true
		StringUtils.allNotEmpty(a , null) = false
		StringUtils.allNotEmpty(a , "" ) = false
		StringUtils.allNotEmpty(a , "null" ) = false
		StringUtils.allNotEmpty(a , "NULL" ) = false
		StringUtils.allNotEmpty(a , "22") = true
	 **/
	public static boolean allNotEmpty(String... arg) {
		// With no arguments the answer is false. Only the exact strings "null" and "NULL" are
		// rejected, so "Null" passes.
		if (arg == null || arg.length <= 0){
			return false;
		}

		for(String st : arg) {
			if(st == null ||st.equals("") || st.equals(" ") 
					||st.equals("NULL") || st.equals("null")) {
				return false;
			}
		}
		
		return true;
	}

	public static boolean allNotBlank(String... arg) {
		if (arg == null || arg.length <= 0){
			return false;
		}

		for(String st : arg) {
			if(st == null ||st.equals("") || st.equals(" ")) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * 数字参数数组不为null且不为空
	 */
	public static boolean hasElements(int... arg) {
		if (arg != null && arg.length > 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isAnyEmpty(String... arg) {
		// A null or empty array returns true; otherwise the first null, "", " ", "null" or "NULL"
		// returns true.
		if (arg == null || arg.length == 0){
			return true;
		}
		for(String st : arg) {
			if(st == null ||st.equals("") || st.equals(" ")
					|| st.equals("NULL") || st.equals("null")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 遍历所有对象，遍历完成返回true
	 * @param objs 多个对象
	 */
	public static boolean nullifyAll(Object ...objs) {
		
		if(objs != null) {
			
			for (int i = 0; i < objs.length; i++) {
				try {
                    Object o = objs[i];
                    o = null;
                    // Returns true as soon as the last index is reached, and false for a null or
                    // zero-length array.
                    if(i == objs.length - 1) return true;
                }catch (Exception e) {
					LogUtils.d("\u5bf9\u8c61\u9500\u6bc1\u7f6e\u7a7a\u51fa\u9519setNull e:" + e.toString());
					e.printStackTrace();
					return false;
				}
               
            }
		}
		return false;
	}
	
	/**
	 * 所有集合清空
	 * @param objs 多个集合
	 */
	public static boolean clearCollections(Object ...objs) {
		
		if(objs != null) {
			
			for (int i = 0; i < objs.length; i++) {

				try {
					
                    Object o = objs[i];
                    
                    if(o != null) {
                    	// Only List and Map instances are cleared; nulls and other types are
                    	// skipped. If clear throws, for example UnsupportedOperationException from
                    	// an unmodifiable list, the method returns false and later elements are
                    	// not touched.
                    	if(o instanceof List) {
                    		List<?> tems = (List<?>) o;
                    		tems.clear();
                    	}else if(o instanceof Map) {
                    		Map<?, ?> maps = (Map<?, ?>) o;
                    		maps.clear();
                    	}
                    }
                    
                    if(i == objs.length - 1) return true;
                    
                }catch (Exception e) {
					LogUtils.d("\u5bf9\u8c61\u9500\u6bc1\u6e05\u7a7a clear e:" + e.toString());
					e.printStackTrace();
					return false;
				}
               
            }
		}
		return false;
	}
	
    public static boolean isValidName(String str) {
        // Any single character outside the listed class makes find succeed, so one such character
        // anywhere rejects the whole name; a null str throws from matcher.
        String regex = "[^\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w-_]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 截取String类的小数点之前的字符串
     */
    public static String truncateAfterDot(String str) {
		try {
			// "12.34.5" becomes "12", the text before the first dot; a null str throws inside the
			// try and null is returned.
			if(str.contains(".")) {
				str = str.substring(0, str.indexOf("."));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("\u622a\u53d6String\u7c7b\u7684\u5c0f\u6570\u70b9\u4e4b\u524d\u7684\u5b57\u7b26\u4e32\u51fa\u9519\uff1a" + e );
		}
    	return str;
    }
  
    /**
	 * 判断字符串是否为空或""或“null”
	 * @return true:为空或""或"null";false:非空
	 */
	public static boolean isBlank(final String str) {
		//返回true说明是没有长度的，返回false说明是有长度的
		if (str != null && !"".equalsIgnoreCase(str.trim()) && !"null".equalsIgnoreCase(str.trim())) {
			// The value is trimmed before comparing, so " NULL " and "   " both count as blank.
			return false;
		} else {
			return true;
		}
	}
    
	/***
	 * 判断多个字符串是否相等
	 */
	public static boolean allEqualIgnoreCase(String ...strArray) {
		// temp holds the first value, and each later value must equal it ignoring case:
		// ("Ab","AB") gives true, ("Ab",null) gives false, and an empty argument list gives true.
		String temp = null;
		for (String str : strArray) {
			if(isBlank(str)) {
				return false;
			}else if (temp != null && !str.equalsIgnoreCase(temp)) {
				return false;
			}else {
				temp = str;
			}
		}
		return true;
	}
	
	/**
	 * * 使指定的文本变成其他颜色
	 * @param totalString 原字符串
	 * @param color 需要变成的颜色
	 * @param firstIndex 开始位置
	 * @param endIndex 结束位置
	 */
	public static CharSequence highlightText(String totalString, int color, int firstIndex, int endIndex) {
		// Empty, single-space, "null" or "NULL" text yields "" and no span is created.
		if(StringUtils.hasAnyEmpty(totalString))return "";

		// 从这里开始
		if (firstIndex < 0) {
			firstIndex = 0;
		}
		// 从这里结束
		if (endIndex > totalString.length()) {
			endIndex = totalString.length();
		}
		// Only the bounds are clamped: for "abcdef" with 2 and 99, endIndex becomes 6 and
		// characters 2 to 5 are colored.
		CharSequence styledText = new SpannableString(totalString);
		((SpannableString) styledText).setSpan(new ForegroundColorSpan(color), firstIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return styledText;
	}
	
	/**
	 * 拼接文本
	 * @param res String id
	 * @return Spanned
	 */
	public static Spanned buildLinkHtml(int res) {
		// The resource text is wrapped in anchor, underline and bold tags, then parsed into a
		// Spanned by Html.fromHtml.
		String linkHtml = "<a href=\"\"><u><b>" + AppUtils.getString2(res) + " </b></u></a>";
		return Html.fromHtml(linkHtml);
	}
	
	/**
	* 功能：转换byte为B,KB,MB,GB 返回String
	* @param size 传入的Byte
	* @param isInteger 1MB到100MB之间是否用DecimalFormat格式化小数位
	*/
	public static String formatFileSize(long size, boolean isInteger) {
		DecimalFormat df = new DecimalFormat("#.00");
		DecimalFormat df_integer = new DecimalFormat("#.0");
		String fileSizeString = "";
		// Each band multiplies before dividing to keep decimals: 1536 bytes gives 1536*100/1024 =
		// 150, then 150/100f = 1.5, so "1.5KB"; 200000 bytes falls in the third band and gives 195
		// by integer division, so "195KB".
		if (size < 1024) {
			fileSizeString = String.valueOf(size) + "B";
		} else if (size < 10 * 1024) { // 这里K判断需要乘以10
			fileSizeString = String.valueOf((size * 100 / 1024) / 100f) + "KB";
		} else if (size < 100 * 1024) { // 这里K判断需要乘以10
			fileSizeString = String.valueOf((size * 10 / 1024) / 10f) + "KB";
		} else if (size < 1024 * 1024) { // 这里K区间判断不变
			fileSizeString = String.valueOf((size / 1024)) + "KB";
		} else if (size < 10 * 1024 * 1024) { // 这里M判断需要乘以10
			if (isInteger) {
				// For 1572864 bytes, 157286400/1024/1024 = 150 and 150/100f = 1.5; with isInteger
				// true the "#.00" pattern gives "1.50MB", otherwise "1.5MB".
				fileSizeString = String.valueOf(df.format(((size * 100) / 1024 / 1024) / 100f)) + "MB";
			} else {
				fileSizeString = String.valueOf(((size * 100) / 1024 / 1024) / 100f) + "MB";
			}
		} else if (size < 100 * 1024 * 1024) { // 这里M判断需要乘以10
			if(isInteger) {
				fileSizeString = String.valueOf(df_integer.format(((size * 10) / 1024 / 1024) / 10f)) + "MB";
			}else {
				fileSizeString = String.valueOf(((size * 10) / 1024 / 1024) / 10f) + "MB";
			}
		} else if (size < 1024 * 1024 * 1024) { // 这里M判断不变
			fileSizeString = String.valueOf((size / 1024 / 1024)) + "MB";
		} else { // 这里G判断需要乘以100
			fileSizeString = String.valueOf(((size * 100 / 1024 / 1024) / 1024) / 100f) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * * 获取url链接上的参数
	 * @param url 原链接
	 * @param key 参数的名称
	 */
	public static String getQueryParam(String url ,String key) {
		try {
			if(isBlank(url))return "";
			String paramKey = "";

			// indexOf returns -1 when there is no '?', so the whole URL is then split as if it
			// were the query.
			String queryParams = url.substring(url.indexOf("?") + 1);

			String[] params = queryParams.split("&");

			for (String imgStr : params) {
				// Only the segment whose name is the key matches: for key "id", "uid=5" does not.
				if (imgStr.startsWith(key + "=")) {
					paramKey = imgStr;
					break;
				}
			}
			// With no matching segment paramKey stays "", so "" is returned; for "a?x=1&id=7" and
			// key "id" the result is "7".
			return paramKey.replace(key + "=","");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(LogUtils.getExceptionInfo(e));
			return "";
		}
	}

	/**
	 * * 替换url上的指定参数
	 * @param url 原链接
	 * @param key 参数的名称
	 * @param value 参数的值
	 */
	public static String replaceQueryParam(String url ,String key, String value) {
		// The lookbehind only matches a key at the start or right after '?' or '&'. Pattern.quote
		// and quoteReplacement keep regex characters in key and value literal, so "a?id=1&b=2"
		// with id and 9 becomes "a?id=9&b=2".
		if(!isBlank(url) && !isBlank(key))
			url = url.replaceAll("(?<=^|[?&])(" + Pattern.quote(key) + "=[^&]*)" , Matcher.quoteReplacement(key + "=" +value));
		return  url;
	}

}

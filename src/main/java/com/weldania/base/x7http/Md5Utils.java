package com.weldania.base.x7http;

import java.security.MessageDigest;

public class Md5Utils {
    private static MessageDigest digest;
    //字符串生成MD5摘要
    public static String md5(String input) {
        try {
            // One MessageDigest is shared by all callers. The lock guards its creation and its use
            // because digest() updates and then resets its state.
            synchronized (Md5Utils.class) {
                if(digest == null) {
                    digest = MessageDigest.getInstance("md5");
                }
                byte[] bs = digest.digest(input.getBytes());
                StringBuffer sb = new StringBuffer();
                for (byte b : bs) {
                    int num = b & 0xff;
                    String str = Integer.toHexString(num);
                    // Pads single-digit bytes, e.g. 0x0a becomes "0a", so the result is always 32
                    // hex characters.
                    if (str.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(str);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            System.out.println("md5加密异常");
            e.printStackTrace();
        }
        // Returns "" on any failure.
        return "";
    }
}

/*
 * Masks strings by XOR-ing every char with one fixed key and appending a "*" marker. Decoding
 * strips the marker and applies the same XOR, which restores the text because XOR with the same
 * key twice cancels out. Strings without the trailing marker pass through decodeMasked unchanged.
 */
package com.dralafen.base.utils;

/**
 * 字符串编码/解码
 */
public class XorStringCodec {
    /**
     * 异或加/解密
     *
     * @param msg   原文
     * @param encry true 加密，false 解密
     * @return 密文/原文
     */
    private String xorTransform(String msg, Boolean encry) {
        int key = 116; // 异或键值
        char[] chars = msg.toCharArray(); // 转换成char数组
        for (int i = 0; i < chars.length; i++) { // 遍历字符数组中的每个字符
            // Works on UTF-16 chars, so the length is unchanged and any char, not only ASCII,
            // round-trips.
            chars[i] = (char) (chars[i] ^ key); // 将当前位置的字符转换成ASCII码，再异或密钥，最后转为char类型
        }
        String result = new String(chars);
        if (encry) { // 只有在加密模式下才在末尾添加 "*"
            return result + "*"; // 添加标签
        }
        return result;
    }

    /**
     * 字符串加密
     */
    public String encodeMasked(String str) {
        return xorTransform(str, true); // 加密
    }

    /**
     * 字符串解密
     */
    public String decodeMasked(String sec) {
        // An empty input makes charAt(-1) throw StringIndexOutOfBoundsException, and a null input
        // throws NullPointerException.
        String flag = String.valueOf(sec.charAt(sec.length() - 1)); // 检查加密标记
        // Any input ending in "*" is treated as masked, including plain text that happens to end
        // that way. For example, encodeMasked("ab") gives two masked chars plus "*", and this
        // branch strips the "*" and XORs back to "ab".
        if ("*".equals(flag)) { // 标记为"*"，说明之前有加密，需要解密
            sec = sec.substring(0, sec.length() - 1); // 去除标签
            return xorTransform(sec, false); // 解密
        }
        return sec;
    }
}

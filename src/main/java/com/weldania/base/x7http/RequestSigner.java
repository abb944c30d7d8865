/*
 * Builds signed request parameters and headers. signParams adds a cache_key of URL-encoded pairs,
 * and optionally a 32-character nonce and a millisecond timestamp. It then sorts the entries by
 * key, joins them, appends a PrivateKeyOrConstant key and stores the MD5 under sign. signAndAuth
 * instead packs the caller's shuffled parameters into an XOR-then-Base64 auth_string in a fresh
 * map and signs that map. putAuthHeaders hashes headers the same way under x-auth-* names.
 * signAndAuth replaces the shared params field, so one instance must not run it on two threads at
 * once.
 */
package com.weldania.base.x7http;

import android.util.Base64;

import com.weldania.base.constant.PrivateKeyOrConstant;
import com.weldania.base.myview.ParamMap;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.StringUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RequestSigner {
    /**
     * These are 62 letters and digits; randomString draws each character from them uniformly.
     */
    private static String randomChars =
            "qwertyuiopasdfghjklzxcvbnm0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Returns true for a null or empty argument list, or when any element is null, empty, one
     * space, "NULL" or "null". Two spaces, or "Null", count as not blank.
     */
    public static boolean isAnyBlank(String... strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (String str : strs) {
            if (str == null || str.equals("") || str.equals(" ") || str.equals("NULL") || str.equals("null")) {
                return true;
            }
        }
        return false;
    }


    /**
     * URL-encodes each key and value as UTF-8 in list order, turning values that
     * StringUtils.isBlank accepts into empty text. It skips null keys and cache_key and joins the
     * pairs with '&'. If an exception occurs, the error is logged and the text built so far is
     * returned.
     */
    private String joinEntries(List<Map.Entry<String, String>> list) {
        String origin = "";
        try {
            String key = "";
            String val = "";
            for (int i = 0; i < list.size(); i++) {
                Map.Entry<String, String> entry = list.get(i);

                if (entry.getKey() != null) {
                    key = URLEncoder.encode(entry.getKey(), "UTF-8");
                    val = StringUtils.isBlank(entry.getValue()) ? "" : entry
                            .getValue();
                    val =
                            URLEncoder.encode(val, "UTF-8");
                } else {
                    continue;
                }

                // A pair gets no leading '&' when it is the first entry, or the second entry after
                // a cache_key in first place. For example, [cache_key, a=1, b=2] gives "a=1&b=2".
                if (!"cache_key".equals(key)) {
                    if (i == 0) {
                        origin = origin + key + "=" + val;
                    } else if (i == 1) {
                        if ("cache_key".equals(list.get(0).getKey())) {
                            origin = origin + key + "=" + val;
                        } else {
                            origin = origin + "&" + key + "=" + val;
                        }
                    } else {
                        origin += "&" + key + "=" + val;
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.d("异常：e90：" + LogUtils.getStackTraceString(e));
        }
        return origin;
    }

    /**
     * Replaced by a new ParamMap on every signAndAuth call, which returns it as its result.
     */
    public Map<String, String> params = new ParamMap();

    /**
     * Stores in target a cache_key made of source's entries, URL-encoded and joined with '&' in
     * source's own iteration order, and returns target. signParams passes one map as both
     * arguments. signAndAuth passes a fresh target and the caller's map as source.
     */
    private Map<String, String> addCacheKey(Map<String, String> target, Map<String, String> source) {
        String key = "", val = "";
        String origin = "";
        // 已有cache_key时直接返回
        if (target.containsKey("cache_key")) {
            return target;
        }
        List<Map.Entry<String, String>> entries = new ArrayList<>(source.entrySet());
        try {
            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<String, String> entry = entries.get(i);

                if (entry.getKey() != null) {
                    key = URLEncoder.encode(entry.getKey(), "UTF-8");
                    val =
                            StringUtils.isBlank(entry.getValue()) ? "" :
                                    entry.getValue();
                    val = URLEncoder.encode(val, "UTF-8");
                } else {
                    continue;
                }

                if (i != 0) {
                    origin += "&" + key + "=" + val;
                } else {
                    origin += key + "=" + val;
                }
            }
        } catch (Exception e) {
            System.out.println("异常：e90：" + e.toString());
        }
        target.put("cache_key", origin);
        return target;
    }

    public Map<String, String> signMode1(Map<String, String> params) {
        String key = PrivateKeyOrConstant.HHKHDHJF();
        return signParams(params, key, 1);// 对参数进行签名
    }

    /**
     * In each signModeNN wrapper, the XOR key given to signAndAuth matches the key its model signs
     * with: 20 uses f, 21 c, 22 a, 23 e and 24 g.
     */
    public Map<String, String> signMode23(Map<String, String> params) {
        return signAndAuth(params, PrivateKeyOrConstant.e(), 2, 3);
    }

    public Map<String, String> signMode2KeyD(Map<String, String> params) {
        String key = PrivateKeyOrConstant.d();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode2KeyE(Map<String, String> params) {
        String key = PrivateKeyOrConstant.e();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode2KeyG(Map<String, String> params) {
        String key = PrivateKeyOrConstant.g();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode24(Map<String, String> params) {
        return signAndAuth(params, PrivateKeyOrConstant.g(), 2, 4);
    }

    public Map<String, String> signMode2KeyA(Map<String, String> params) {
        String key = PrivateKeyOrConstant.a();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode2KeyC(Map<String, String> params) {
        String key = PrivateKeyOrConstant.c();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode2KeyF(Map<String, String> params) {
        String key = PrivateKeyOrConstant.f();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode2KeyA2(Map<String, String> params) {
        String key = PrivateKeyOrConstant.a();
        return signParams(params, key, 2);// 对参数进行签名
    }

    public Map<String, String> signMode22(Map<String, String> params) {
        return signAndAuth(params, PrivateKeyOrConstant.a(), 2, 2);//a
    }

    public Map<String, String> signMode20(Map<String, String> params) {
        return signAndAuth(params, PrivateKeyOrConstant.f(), 2, 0);//f
    }

    public Map<String, String> signMode21(Map<String, String> params) {
        return signAndAuth(params, PrivateKeyOrConstant.c(), 2, 1);//c
    }

    /**
     * Mutates and returns the given map. For example, mode 2 with {b=2, a=1} sorts the keys as a,
     * b, cache_key, randomNum, timeStamp. cache_key is left out, so the hashed text is
     * "a=1&b=2&randomNum=…&timeStamp=…" plus key. Values go in raw here, not URL-encoded.
     */
    public Map<String, String> signParams(Map<String, String> params, String key, int mode) {
        String origin = "";
        if (!params.containsKey("cache_key")) {
            params = addCacheKey(params, params);
        }
        // Only mode 2 adds the nonce and the timestamp, so equal inputs yield different
        // signatures; mode 3 signs the map as given.
        if (mode == 2) {
            String randomNum = randomString(32);
            String timeStamp = System.currentTimeMillis() + "";
            params.put("randomNum", randomNum);
            params.put("timeStamp", timeStamp);
        }

        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        // Keys use plain String order, so upper-case keys sort before lower-case ones. An existing
        // sign entry is part of the hashed text before it is overwritten.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }

        });
        // Mode 1 hashes only the values, in key order, with no keys or separators.
        if (mode == 1) {
            Map.Entry<String, String> entry;
            String key1val = "";
            for (int i = 0; i < list.size(); i++) {
                entry = list.get(i);
                if ("cache_key".equals(entry.getKey())) {
                    continue;
                }
                key1val = entry.getValue();
                origin += key1val;
            }
        } else if (mode == 2 || mode == 3) {
            String key1 = "";
            String key1val = "";

            try {
                for (int i = 0; i < list.size(); i++) {
                    Map.Entry<String, String> entry = list.get(i);
                    key1 = entry.getKey();
                    if (key1 == null) {
                        continue;
                    }
                    key1val =
                            StringUtils.isBlank(entry.getValue()) ? "" :
                                    entry.getValue();
                    if ("cache_key".equals(entry.getKey())) {
                        continue;
                    }
                    if (i == 0) {
                        origin = origin + key1 + "=" + key1val;
                    } else if (i == 1) {
                        if ("cache_key".equals(list.get(0).getKey())) {
                            origin = origin + key1 + "=" + key1val;
                        } else {
                            origin = origin + "&" + key1 + "=" + key1val;
                        }

                    } else {
                        origin = origin + "&" + key1 + "=" + key1val;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For any mode other than 1, 2 or 3, nothing is joined and only the key is hashed.
        origin = origin + key;
        params.put("sign", Md5Utils.md5(origin));
        return params;
    }


    /**
     * Reads the caller's map but never changes it. The result holds auth_string, cache_key when
     * the caller had none, randomNum, timeStamp and sign.
     */
    public Map<String, String> signAndAuth(Map<String, String> params, String key, int mode, int model) {
        this.params = new ParamMap();
        if (!params.containsKey("cache_key")) {
            // cache_key here reflects the caller's unshuffled entries. If the caller already had
            // one, this map gets none now, and signParams later derives it from this map's
            // auth_string entry.
            this.params = addCacheKey(this.params, params);
        }

        Map<String, String> map = null;
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        //随机打乱顺序
        Collections.shuffle(list, secureRandom);

        // Because of the shuffle, auth_string differs between calls with identical parameters.
        String auth_string = joinEntries(list);
        String origin = xorBase64Encode(auth_string, key);
        this.params.put("auth_string", origin);

        // 按model选择签名所用的密钥
        if (model == -1) {
            map = signParams(this.params, key, 2);
        } else if (model == 0) {
            map = signMode2KeyF(this.params);
        } else if (model == 1) {
            map = signMode2KeyC(this.params);
        } else if (model == 2) {
            map = signMode2KeyA2(this.params);
        } else if (model == 3) {
            map = signMode2KeyE(this.params);
        } else if (model == 4) {
            map = signMode2KeyG(this.params);
        } else if (model == 5) {
            map = signParams(this.params, PrivateKeyOrConstant.TOPIC_REMARK(), 2);
        }
        // Model -1 signs with the given key, 0 to 4 pick keys f, c, a, e and g, and 5 picks
        // TOPIC_REMARK. Any other model leaves map null.
        return map;
    }

    /**
     * 将消息与密钥逐字节异或后进行Base64编码，替换特殊字符后再做URL编码
     */
    public String xorBase64Encode(String message, String secret) {
        String ret = "";
        try {
            byte[] c1 = message.getBytes("UTF-8");
            // A null message throws at getBytes and is caught, so it also yields an empty string.
            if (isAnyBlank(message, secret)) {
                return "";
            }
            byte[] c2 = new byte[c1.length];
            for (int i = 0; i < c1.length; i++) {
                // Each message byte is XORed with the low byte of the secret character at the same
                // index modulo the secret's length. A 3-character secret therefore repeats every 3
                // bytes.
                c2[i] = (byte) (c1[i] ^ secret.charAt(i % secret.length()));
            }

            String base64origin = Base64.encodeToString(c2, Base64.NO_WRAP);
            // The first sighting of '/', '+' or '=' replaces every occurrence of it, giving
            // URL-safe Base64 without padding. For example, a 2-byte input yields "xxx=" and keeps
            // 3 characters.
            for (int i = 0; i < base64origin.length(); i++) {
                char charTmp = base64origin.charAt(i);
                // 将/替换成_，+替换成-, =替换成"" 去除空格
                if ("/".equals(charTmp + "")) {
                    base64origin = base64origin.replace(charTmp + "", "_").trim();
                } else if ("+".equals(charTmp + "")) {
                    base64origin = base64origin.replace(charTmp + "", "-").trim();
                } else if ("=".equals(charTmp + "")) {
                    base64origin = base64origin.replace(charTmp + "", "").trim();
                }
            }

            // After the substitution only letters, digits, '-' and '_' remain, and URLEncoder
            // leaves these unchanged.
            ret = URLEncoder.encode(base64origin, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.getStackTraceString(e));
        }
        return ret;
    }

    public Map<String, String> signMode23Alt(Map<String, String> params) {
        return signAndAuth(params, PrivateKeyOrConstant.e(), 2, 3);
    }

    // 请求头签名，签名信息放在header头
    public Map<String, String> signHeader(Map<String, String> rheader) {
        return signHeaderNamed(rheader, PrivateKeyOrConstant.Benefit_Cuan(), 2, "sign");
    }


    /**
     * 请求头签名，appModel为空时使用"sign"
     */
    public Map<String, String> signHeaderNamed(Map<String, String> headermap, String key, int mode, String appModel) {
        // Blankness follows isAnyBlank, so "null" and a single space also fall back to "sign".
        if (isAnyBlank(appModel)) {
            appModel = "sign";
        }
        headermap = putAuthHeaders(headermap, key, mode, appModel);
        return headermap;
    }

    /**
     * Mutates and returns rheader. Unlike signParams, every header is signed, including any
     * x-auth-mode or x-auth-sign left by an earlier call, and no key is excluded.
     */
    public Map<String, String> putAuthHeaders(Map<String, String> rheader, String key, int mode, String appModel) {
        String origin = "";
        if (mode == 2) {
            String randomNum = randomString(32);
            String timeStamp = System.currentTimeMillis() + "";
            rheader.put("x-auth-time-stamp", timeStamp);
            rheader.put("x-auth-random-num", randomNum);
        }

        List<Map.Entry<String, String>> list = new ArrayList<>(rheader.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }

        });
        if (mode == 2) {
            String key1 = "";
            String key1val = "";

            try {
                for (int i = 0; i < list.size(); i++) {
                    Map.Entry<String, String> entry = list.get(i);
                    key1 = entry.getKey();
                    if (key1 == null) {
                        continue;
                    }
                    key1val =
                            StringUtils.isBlank(entry.getValue()) ? "" :
                                    entry.getValue();
                    // The separator depends only on sorted position: the first entry has no '&'.
                    if (i == 0) {
                        origin = origin + key1 + "=" + key1val;
                    } else {
                        origin = origin + "&" + key1 + "=" + key1val;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        origin = origin + key;
        // These two are added after hashing, so on a fresh map they are not part of the signed
        // text.
        rheader.put("x-auth-mode", appModel);
        rheader.put("x-auth-sign", Md5Utils.md5(origin));
        return rheader;
    }


    /**
     * Synchronized around the shared SecureRandom. 32 characters drawn from 62 give about 190 bits
     * of randomness.
     */
    public synchronized String randomString(int length) {
        String ret = "";
        for (int i = 0; i < length; i++) {
            ret += randomChars.charAt(secureRandom.nextInt(randomChars.length()));
        }
        return ret;
    }
}

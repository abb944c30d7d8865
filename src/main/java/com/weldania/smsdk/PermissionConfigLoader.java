/*
 * Reads Java-serialized strings from files in the "env" and "permission" folders of external
 * storage, accepting only the String class when deserializing. isQuickPlayEnv keeps a flag in the
 * SharedPreferences from PermissionDeclareManager and goes back to the env file only while the
 * stored value equals defaultValue. loadPermissions reads a JSON string from the permission file
 * and parses it with Gson into PermissionBean objects. ListParameterizedType supplies the list
 * type, and the result is kept in a static cache shared by all callers.
 */
package com.weldania.smsdk;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.weldania.smsdk.bean.PermissionBean;
import com.dralafen.base.utils.StringUtils;
import com.dralafen.base.utils.ToastUtils2;
import com.dralafen.base.utils.LogUtils;
import com.weldania.smsdk.permission.PermissionDeclareManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PermissionConfigLoader {

    /**
     * "0" is both the fallback for getString and the marker for "not cached yet", so a stored "0"
     * sends isQuickPlayEnv back to the file on every call.
     */
    public static final String defaultValue = "0";
    private static String envDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/env";
    private static String quickPlayEnvKey = "quickPlayEnv";

    private static String permissionDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/permission";
    public static final String permissionFileName = "permission.txt";

    /**
     * An empty list means nothing is loaded yet; an empty parse result also leaves the size at 0,
     * so the file is read again on the next call.
     */
    private static List<PermissionBean> permissionCache = new ArrayList<>();

    /**
     * Only the exact value "1" gives true, e.g. prefs hold "0", the env file holds "1", so "1" is
     * stored and later calls skip the file.
     */
    public static boolean isQuickPlayEnv(){
        SharedPreferences sp = PermissionDeclareManager.getInstance().getSharedPreferences();
        String quickPlayEnv = "";
        try {
            quickPlayEnv = sp.getString(quickPlayEnvKey, defaultValue);
            if(defaultValue.equals(quickPlayEnv)){
                // A null from readSerializedObject (missing or unreadable file) leads to a false
                // result.
                quickPlayEnv = (String)PermissionConfigLoader.readSerializedObject(envDirPath, quickPlayEnvKey);
                sp.edit().putString(quickPlayEnvKey, quickPlayEnv).apply();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }
        LogUtils.log("xfp:isQuickPlayEnv："+quickPlayEnv);
        return "1".equals(quickPlayEnv);
    }

    public static Object readSerializedObject(String dirPath,String fileName) {
        Object obj = null;
        try {
            if (StringUtils.isAnyEmpty(dirPath, fileName)) {
                return null;
            }
            File file = new File(dirPath + "/" + fileName);
            // File.length() is 0 for a missing file, so missing and empty files both end in the
            // else branch and return null.
            if (file.length() > 0) {
                // The file is closed also when readObject throws.
                try (FileInputStream fis = new FileInputStream(file)) {
                    // resolveClass rejects every class name except java.lang.String, so readObject
                    // can only yield a String; other stream contents throw and are caught below.
                    ObjectInputStream ois = new ObjectInputStream(fis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unsupported class");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    obj = ois.readObject();
                    ois.close();
                }
            } else {
                LogUtils.d("read"+" 的时候发现该文件不存在");
            }
        } catch (Exception e) {
            LogUtils.d("read"+" failed");
        }
        return obj;
    }


    public static List<PermissionBean> loadPermissions(){

        try {
            // A non-empty cache is returned as is, without reading the file again.
            if(permissionCache.size()>0){
                return permissionCache;
            }else {

                String permissionJson = (String)PermissionConfigLoader.readSerializedObject(permissionDirPath,permissionFileName);
                if (StringUtils.allNotEmpty(permissionJson)){

                    // Only a non-null parse replaces the cache.
                    List<PermissionBean> parsed = parseJsonList(permissionJson, PermissionBean.class);
                    if (parsed != null) {
                        permissionCache = parsed;
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(LogUtils.getStackTrace(e));
        }

        return permissionCache;
    }

    public static <T> List<T> parseJsonList(String jsonStr, Class<T> targetType) {
        try {

            Gson gson = new Gson();
            // Leading and trailing whitespace is cut before the lenient reader parses the text.
            jsonStr = jsonStr.trim();
            JsonReader reader = new JsonReader(new StringReader(jsonStr));
            reader.setLenient(true); //  设置jsonreader为宽松模式，这样首尾存在回车换行也能解析
            // The runtime ParameterizedType tells Gson the element class, which erasure would
            // hide, so the elements become T objects and not generic maps.
            return gson.fromJson(reader, new ListParameterizedType(targetType));
        } catch (Exception e) {
            LogUtils.e("解析工具类JsonParseUtils：" + targetType + "出错,出错的json语句为" + jsonStr);
            // The toast is shown only when the current thread is named "main".
            if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                ToastUtils2.showToast("解析工具类异常", Toast.LENGTH_SHORT);
            }
            LogUtils.e(LogUtils.getStackTrace(e));
            e.printStackTrace();
            // On any parse failure this returns null, not an empty list; loadPermissions then keeps
            // its cache.
            return null;
        }
    }

    /**
     * Describes ArrayList<elementType> at runtime so that Gson can deserialize a typed list; its
     * constructor is private, so only this class creates instances.
     */
    public static class ListParameterizedType implements ParameterizedType {
        private Type elementType;

        private ListParameterizedType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


}

/*
 * Wraps one lazily created Gson instance for reading and writing JSON. Each parse method trims the
 * input, reads it through a lenient JsonReader and returns null instead of throwing on any
 * exception, after logging the error with the input. All but fromJsonOrNull also show a toast when
 * running on the thread named main. fromJsonList describes List<T> to Gson through
 * ListParameterizedType, and toJson returns an empty string on failure.
 */
package com.weldania.base.x7http;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.dralafen.base.utils.LogUtils;
import com.dralafen.base.utils.ToastUtils2;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonParseUtils {
    private static Gson gson;

    public static <T> T fromJson(String json, Class<T> beanClass) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            // A null json throws NullPointerException here, which the catch turns into a logged
            // null result.
            json = json.trim();
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode accepts relaxed JSON such as single-quoted strings or unquoted names.
            reader.setLenient(true);
            // An empty or whitespace-only input reaches Gson as an empty document and comes back
            // as null without an exception.
            T t = gson.fromJson(reader, beanClass);
            return t;
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e)+" | beanClass："+beanClass+" | JSON："+json);
            // Tests the thread name rather than the Looper, so the toast appears only on a thread
            // named main.
            if("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                ToastUtils2.showToast("解析工具类异常", 0);
            }
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJsonOrNull(String json, Class<T> beanClass) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            json = json.trim();
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            T t = gson.fromJson(reader, beanClass);
            return t;
        } catch (Exception e) {
            LogUtils.logError("解析工具类" + "JsonParseUtils：" + beanClass + "出错,出错的json语句为" + json);
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a full Type, such as one carrying generic arguments, which a Class would lose.
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            json = json.trim();
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            T t = gson.fromJson(reader, type);
            return t;
        } catch (Exception e) {
            LogUtils.logError("解析工具类" + "JsonParseUtils：" + type + "出错,出错的json语句为" + json);
            if("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                ToastUtils2.showToast("解析工具类异常", 0);
            }
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return null;
    }

    //json转list
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            json = json.trim();
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            // A Class alone cannot carry the element type, so this type stands for
            // ArrayList<clazz>; Gson then builds an ArrayList of clazz instances rather than
            // generic maps.
            ListParameterizedType type = new ListParameterizedType(clazz);
            List<T> list = gson.fromJson(reader, type);
            return list;
        } catch (Exception e) {
            LogUtils.logError("解析工具类" + "JsonParseUtils：" + clazz + "出错,出错的json语句为" + json);
            if("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                ToastUtils2.showToast("解析工具类异常", 0);
            }
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return null;
    }

    public static class ListParameterizedType implements ParameterizedType {
        private Type type;

        private ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            // null marks a top-level type with no enclosing owner.
            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }
    }

    public static String toJson(Object obj) {
        // Stays the result when serialization throws.
        String json = "";
        try {
            if (gson == null) {
                gson = new Gson();
            }
            json = gson.toJson(obj);
        } catch (Exception e) {
            LogUtils.logError("解析工具类" + "JsonParseUtils：" + obj + "出错");
            if("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                ToastUtils2.showToast("解析工具类异常", 0);
            }
            LogUtils.logError(LogUtils.getStackTrace(e));
            e.printStackTrace();
        }
        return json;
    }
}

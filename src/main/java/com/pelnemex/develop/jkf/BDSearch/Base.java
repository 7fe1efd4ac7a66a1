/*
 * Gson helpers that turn JSON text into objects and objects into JSON text, as static methods on a
 * Serializable base that the search result types extend. Each call builds its own Gson and catches
 * what Gson throws: the failure is logged under the tag fromJson or toJson, and the caller gets
 * null when reading or the empty string when writing.
 */
package com.pelnemex.develop.jkf.BDSearch;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/***
 * 定义序列化基类
 */
public abstract class Base implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Takes a TypeToken so generic targets such as a list of some element type can be read, which
     * a bare Class cannot describe; an empty string skips Gson and yields null, as does a parse
     * failure.
     */
    public static <T> T fromJson(String json, TypeToken<T> t) {
        T res = null;
        if (!json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            try {
                res = gson.fromJson(json, t.getType());
            } catch (Exception ex) {
                Log.e("fromJson", json + " 无法转换为 " + t.getRawType().getName()
                        + " 对象!" + ex.getMessage());
            }
        }
        return res;
    }

    /**
     * Same contract for a plain class; Suggestion.parse relies on the null result to detect
     * unusable input.
     */
    public static <T> T fromJson(String json, Class<T> t) {
        T res = null;
        if (!json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            try {
                res = gson.fromJson(json, t);
            } catch (Exception ex) {
                Log.e("fromJson", json + " 无法转换为 " + t.getName() + " 对象!"
                        + ex.getMessage());
            }
        }
        return res;
    }

    /**
     * A null object gives "" without touching Gson; a null type falls back to the object's runtime
     * class, while a given type steers serialization of generic values.
     */
    public static String toJson(Object obj, Type type) {
        String json = "";
        if (obj == null) {
            return json;
        }
        Gson gson = new Gson();
        try {
            if (type == null) {
                json = gson.toJson(obj);
            } else {
                json = gson.toJson(obj, type);
            }
        } catch (Exception ex) {
            Log.e("toJson", "目标对象 " + obj.getClass().getName()
                    + " 转换 JSON 字符串时，发生异常！" + ex.getMessage());
            if (obj instanceof Collection || obj instanceof Iterator
                    || obj instanceof Enumeration || obj.getClass().isArray()) {
                json = "";
            }
        }
        return json;
    }

    /**
     * Same as the Type overload, with a Class as the optional target.
     */
    public static <T> String toJson(Object obj, Class<T> t) {
        String json = "";
        if (obj == null) {
            return json;
        }
        Gson gson = new Gson();
        try {
            if (t == null) {
                json = gson.toJson(obj);
            } else {
                json = gson.toJson(obj, t);
            }
        } catch (Exception ex) {
            Log.e("toJson", "目标对象 " + obj.getClass().getName()
                    + " 转换 JSON 字符串时，发生异常！" + ex.getMessage());
            if (obj instanceof Collection || obj instanceof Iterator
                    || obj instanceof Enumeration || obj.getClass().isArray()) {
                json = "";
            }
        }
        return json;
    }
}

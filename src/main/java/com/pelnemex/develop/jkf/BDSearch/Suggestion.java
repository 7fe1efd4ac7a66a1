/*
 * Holds one reply decoded by Gson, plus a status and message that parse fills in; parse never
 * returns null, and toJson writes the object back as "" for null.
 */
package com.pelnemex.develop.jkf.BDSearch;

import java.util.Locale;

/***
 * 定义消息结果
 */
public class Suggestion extends Base {
    private static final long serialVersionUID = 1L;
    boolean p;
    String[] s;
    String msg;
    int status;
    String q;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public boolean isP() {
        return p;
    }

    public void setP(boolean p) {
        this.p = p;
    }


    public String[] getS() {
        return s;
    }

    public void setS(String[] s) {
        this.s = s;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "RESULT: CODE:%d,MSG:%s", status,
                msg);
    }

    /**
     * Example: an empty string makes fromJson return null, so the result is a fresh object with
     * status -1 and no s array; any decoded object gets status 1, overwriting a status read from
     * the JSON.
     */
    public static Suggestion parse(String str) {
        Suggestion res = fromJson(str, Suggestion.class);
        if (res == null) {
            res = new Suggestion();
            res.status = -1;
            res.msg = "数据解析错误";
        } else {
            res.status = 1;
            res.msg = "成功";
        }
        return res;
    }

    public static String toJson(Suggestion res) {
        return res == null ? "" : toJson(res, Suggestion.class);
    }
}

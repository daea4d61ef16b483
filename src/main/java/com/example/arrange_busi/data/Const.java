/*
 * Helpers around the home name "主页". One builds an SQL equality clause with single quotes doubled;
 * the other turns an empty or null field value into the home name.
 */
package com.example.arrange_busi.data;

import android.text.TextUtils;

public class Const {
    public static String HOME_NAME = "主页";
    public static String transferDBConditionHOME(String v){
        // Example: "a'b" gives " = 'a''b'"; a null argument gives " = 'null'".
        return " = '" + String.valueOf(v).replace("'", "''") + "'";
    }

    public static String transferDBFieldHOME(String v){
        if(TextUtils.isEmpty(v) || v.equals(HOME_NAME)) v = HOME_NAME;
        return v;
    }
}

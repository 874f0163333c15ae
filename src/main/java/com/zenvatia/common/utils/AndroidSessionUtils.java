/*
 * Static shortcuts that store, read and clear key-value entries held on the single MyApplication
 * instance, so any code can share values without a Context.
 */
package com.zenvatia.common.utils;

import com.lx.helper.MyApplication;

/**
 * sessionstorage 工具类
 */
public class AndroidSessionUtils {

    public static void put(String key, Object value){
        MyApplication.getInstance().put(key, value);
    }

    public static <T> T get(String key){
        return MyApplication.getInstance().get(key);
    }

    public static void  clear(){
        MyApplication.getInstance().clear();
    }
}

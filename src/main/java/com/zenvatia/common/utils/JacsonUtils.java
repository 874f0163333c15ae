/*
 * Parses JSON text into an instance of a given class through one shared Jackson ObjectMapper. The
 * mapper accepts raw control characters inside strings and ignores properties the target class
 * lacks.
 */
package com.zenvatia.common.utils;

import com.norrarel.common.Result;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacsonUtils {

    static ObjectMapper objMapper = new ObjectMapper();

    static {
        objMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
    }

    public static <T> T json2T(String jsonStr, Class<T> c){
        T t = null;
        try {
            t =  objMapper.readValue(jsonStr, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static void main(String[] args) {
        String json ="";
        Result r = json2T(json, Result.class);
        if (r == null) {
            return;
        }
        System.out.println(r.getErrCode());
        System.out.println(r.getErrMsg());
        System.out.println(r.getResponseData());
    }
}

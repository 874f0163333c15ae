/*
 * Builds encrypted, signed form parameters for HTTP POST requests and decodes response payloads.
 * Each genRequestData serializes a request map to text and encodes it as UTF-8. It zero-pads the
 * bytes to a multiple of 8 and encrypts them with DesUtil.desEncrypt using a hex-decoded key. The
 * ciphertext is sent hex-encoded as requestData, with a signature of the unpadded text as mac. One
 * overload takes keys and identifiers as arguments and sends JSON; the other reads them from
 * HttpSender and MyApplication and sends key=value pairs. parseResponseData reverses the
 * encryption and trims the padding.
 */
package com.zenvatia.common.utils;

import com.norrarel.common.HttpSender;
import com.norrarel.common.utils.DesUtil;
import com.norrarel.common.utils.EncodeUtil;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.Md5Util;
import com.lx.helper.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

/**
 * URL请求参数生成解码工具类
 *
 */
public class RequestParamsUtil {
    /**
     * Passed as the first argument of each desEncrypt call here, so both request overloads use the
     * same eight bytes.
     */
    private static final byte[] init = {0, 0, 0, 0, 0, 0, 0, 0};


    public static void genRequestData(HttpPostUtil httpPostUtil, String customerNo, String version, String transInterface,
                                      Map<String, Object> requestMap, String desKey, String macKey) {
        //1、des加密报文密钥  十六进制字符串转换成byte数组
        byte[] desKeyByte = EncodeUtil.hexStringToByte(desKey);

        //2、拼接请求报文(需要加密)
        String requestString = simpleMapToJsonStr(requestMap);

        //3、用utf-8编码请求报文  补零方式8字节的整数倍  加密
        byte[] requestStringAscii = null;
        try {
            requestStringAscii = requestString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] requestStringAsciiFill = fillTo8Multiple(requestStringAscii);
        byte[] requestStringAsciiFillEncrypt = DesUtil.desEncrypt(init, requestStringAsciiFill, desKeyByte);
        String requestStringEncrypt = EncodeUtil.bytesToHexString(requestStringAsciiFillEncrypt);

        //4、生成签名并添加请求参数
        String mac = Md5Util.hmacSign(requestString, macKey);
        // The mac above is computed over requestString before padding and encryption, not over the
        // hex ciphertext sent as requestData.
        httpPostUtil.addTextParameter("customerNo", customerNo);
        httpPostUtil.addTextParameter("version", version);
        httpPostUtil.addTextParameter("transInterface", transInterface);

        httpPostUtil.addTextParameter("requestData", requestStringEncrypt);
        httpPostUtil.addTextParameter("mac", mac);
    }


    public static void genRequestData(HttpPostUtil httpPostUtil, Map<String, Object> requestMap) {
        //1、des加密报文密钥  十六进制字符串转换成byte数组
        byte[] desKeyByte = EncodeUtil.hexStringToByte(HttpSender.desKey);

        //2、拼接请求报文(需要加密)
        String requestString = simpleMapToEqualStr(requestMap);//是a=1&b=2的形式

        //3、用utf-8编码请求报文  补零方式8字节的整数倍  加密
        byte[] requestStringAscii = null;
        try {
            requestStringAscii = requestString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] requestStringAsciiFill = fillTo8Multiple(requestStringAscii);
        byte[] requestStringAsciiFillEncrypt = DesUtil.desEncrypt(init, requestStringAsciiFill, desKeyByte);
        String requestStringEncrypt = EncodeUtil.bytesToHexString(requestStringAsciiFillEncrypt);

        //4、生成签名并添加请求参数
        String mac = Md5Util.hmacSign(requestString, HttpSender.macKey);
        httpPostUtil.addTextParameter("companyNo", "");
        // A non-empty customer number stored on MyApplication takes precedence; null or empty
        // falls back to HttpSender.customerNo.
        if (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() != 0) {
            httpPostUtil.addTextParameter("customerNo", MyApplication.getInstance().customerno);
        } else {
            httpPostUtil.addTextParameter("customerNo", HttpSender.customerNo);
        }
        httpPostUtil.addTextParameter("version", HttpSender.SoftVersionShow);

        httpPostUtil.addTextParameter("requestData", requestStringEncrypt);
        httpPostUtil.addTextParameter("mac", mac);
    }

    /**
     * 补零方式8字节的整数倍
     *
     * @param b
     * @return
     */
    public static byte[] fillTo8Multiple(byte[] b) {
        // (length + 7) / 8 * 8 rounds up to the next multiple of 8, so 13 bytes become 16, 16 stay
        // 16 and 0 stays 0. The new array starts zero-filled, so the bytes past the copy are the
        // padding.
        byte[] result = new byte[(b.length + 7) / 8 * 8];
        System.arraycopy(b, 0, result, 0, b.length);

        return result;
    }

    /**
     * 简单Map类型转换为json字符串返回（这里并没有实现嵌套）
     *
     * @param map
     * @return
     */
    public static String simpleMapToJsonStr(Map<?, ?> map) {
        String jsonStr = "";
        if (null != map && !map.isEmpty()) {
            jsonStr += "{";
            Set<?> keySet = map.keySet();
            for (Object key : keySet) {
                // Keys and values are written through string conversion, and every value becomes a
                // JSON string, so a map holding a=1 gives {"a":"1"}.
                jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
            }
            // Removes the comma left after the last entry.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr += "}";
        } else {
            // A null or empty map yields {}.
            jsonStr = "{}";
        }
        return jsonStr;
    }

    /**
     * 简单Map类型转换为类似url参数的字符串返回
     *
     * @param map
     * @return
     */
    public static String simpleMapToEqualStr(Map<?, ?> map) {
        String jsonStr = "";
        if (null != map && !map.isEmpty()) {
            Set<?> keySet = map.keySet();
            int i = 0;
            for (Object key : keySet) {
                // Entries follow the map's iteration order and are not URL-encoded. i counts
                // entries so that no & follows the last one, giving for example a=1&b=2.
                jsonStr += key + "=" + map.get(key);
                i++;
                if (i != map.size()) {
                    jsonStr += "&";
                }
            }
        }
        // A null or empty map yields an empty string, unlike simpleMapToJsonStr.
        return jsonStr;
    }

    /**
     * 解析响应报文的响应数据
     *
     * @param responseStr
     * @param desKey
     * @param macKey
     * @return
     */
    public static String parseResponseData(String responseStr, String desKey, String macKey) {

        //1、des解密
        String responseDataDecrypt = DesUtil.desDecrypt(responseStr, desKey);

        //2、解析解密后的报文数据
        byte[] responseDataDecryptByte = EncodeUtil.hexStringToByte(responseDataDecrypt);
        String decryptedStr = null;
        try {
            decryptedStr = new String(responseDataDecryptByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Zero padding decodes to trailing characters after the JSON, so everything after the last
        // } is dropped. A payload with no } makes lastIndexOf return -1 and yields an empty
        // string.
        String decryptedStrNotFill = decryptedStr.substring(0, decryptedStr.lastIndexOf("}") + 1);//去掉末尾补位的字符


        return decryptedStrNotFill;
    }

    /**
     * 解析响应报文的响应数据
     *
     * @param responseStr
     * @return
     */
    public static String parseResponseData(String responseStr) {

        //1、des解密
        String responseDataDecrypt = DesUtil.desDecrypt(responseStr, HttpSender.desKey);

        //2、解析解密后的报文数据
        byte[] responseDataDecryptByte = EncodeUtil.hexStringToByte(responseDataDecrypt);
        String decryptedStr = null;
        try {
            decryptedStr = new String(responseDataDecryptByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same steps as the three-argument overload, with the key taken from HttpSender.desKey.
        String decryptedStrNotFill = decryptedStr.substring(0, decryptedStr.lastIndexOf("}") + 1);//去掉末尾补位的字符


        return decryptedStrNotFill;
    }
}

/*
 * Builds encrypted form posts and decrypts responses. genRequestData serialises a map, encodes it
 * as UTF-8 and pads it with zero bytes to a multiple of 8. It then encrypts it with DesUtil's CBC
 * mode under the shared vector, hex-encodes the result and signs the unpadded text with
 * Md5Util.hmacSign, before adding the fields to the HttpPostUtil. parseResponseData reverses the
 * encryption and strips the padding. The short overloads take their keys and version from
 * HttpSender.
 */
package com.norrarel.common.utils;

import com.lx.helper.MyApplication;
import com.norrarel.common.HttpSender;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

/**
 * 发送服务类
 * 
 */
public class RequestParamsUtil {
	
	/**
	 * Vector passed to every encryption here; it is the same length as the DES block.
	 */
	private static final byte[] init = { 0, 0, 0, 0, 0, 0, 0, 0 };

	
	/**
	 * 1.加密 2.表单项放入httpPostUtil
	 * 
	 * @param httpPostUtil
	 * @param customerNo  客户号
	 * @param version  版本
	 * @param transInterface  接口名
	 * @param requestMap  需要加密的数据
	 * @param desKey  双方约定的des_key
	 * @param macKey  双方约定的mac_key
	 */
	public static void genRequestData(HttpPostUtil httpPostUtil, String customerNo,
			String version, String transInterface, Map<String, Object> requestMap,
			String desKey, String macKey){
		byte[] desKeyByte = EncodeUtil.hexStringToByte(desKey);
		// This overload sends JSON, while the short overload below sends key=value pairs.
		String requestString = simpleMapToJsonStr(requestMap);
		byte[] requestStringAscii = null;
		try {
			requestStringAscii = requestString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] requestStringAsciiFill = fillTo8Multiple(requestStringAscii);
		
		byte[] requestStringAsciiFillEncrypt = DesUtil.desEncrypt(init, requestStringAsciiFill, desKeyByte);
		
		String requestStringEncrypt = EncodeUtil.bytesToHexString(requestStringAsciiFillEncrypt);
		
		// The MAC covers the plain string, not the padded or encrypted bytes, so the receiver must
		// verify it after decrypting and stripping the padding.
		String mac = Md5Util.hmacSign(requestString, macKey);
		
		httpPostUtil.addTextParameter("customerNo", customerNo);
		httpPostUtil.addTextParameter("version", version);
		httpPostUtil.addTextParameter("transInterface", transInterface);
		httpPostUtil.addTextParameter("requestData", requestStringEncrypt);
		httpPostUtil.addTextParameter("mac", mac);
		
	}	
	/**
	 * 使用默认配置，提交只要map
	 * 
	 * @param httpPostUtil
	 * @param requestMap
	 */
	public static void genRequestData(HttpPostUtil httpPostUtil, Map<String, Object> requestMap){
		byte[] desKeyByte = EncodeUtil.hexStringToByte(HttpSender.desKey);
		String requestString = simpleMapToEqualStr(requestMap);
		byte[] requestStringAscii = null;
		try {
			requestStringAscii = requestString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] requestStringAsciiFill = fillTo8Multiple(requestStringAscii);
		
		byte[] requestStringAsciiFillEncrypt = DesUtil.desEncrypt(init, requestStringAsciiFill, desKeyByte);
		
		String requestStringEncrypt = EncodeUtil.bytesToHexString(requestStringAsciiFillEncrypt);
		
		String mac = Md5Util.hmacSign(requestString, HttpSender.macKey);
		
		httpPostUtil.addTextParameter("companyNo", "");
		// A non-empty customer number held by MyApplication takes priority over the HttpSender
		// default.
		if(MyApplication.getInstance().customerno!=null && MyApplication.getInstance().customerno.length()!=0)
		{
			httpPostUtil.addTextParameter("customerNo", MyApplication.getInstance().customerno);
		}else
		{
			httpPostUtil.addTextParameter("customerNo", HttpSender.customerNo);
		}
	
		httpPostUtil.addTextParameter("version", HttpSender.SoftVersionShow);

		httpPostUtil.addTextParameter("requestData", requestStringEncrypt);
		httpPostUtil.addTextParameter("mac", mac);
		
	}	
	
	/**
	 * 补位，不足8的倍数的，用0补足到8的倍数的字节
	 * 
	 * @param b
	 * @return
	 */
	public static byte[] fillTo8Multiple(byte[] b) {
		// Rounds up to the next multiple of 8: 13 bytes become 16, 16 stay 16, and 0 stays 0. The
		// new array's tail is already zero.
		byte[] result = new byte[(b.length + 7) / 8 * 8];
		System.arraycopy(b, 0, result, 0, b.length);
		return result;
	}
	/**
	 * map转成json字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String simpleMapToJsonStr(Map<?, ?> map) {
		if (map == null || map.isEmpty()) {
			return "{}";
		}
		String jsonStr = "{";
		Set<?> keySet = map.keySet();
		for (Object key : keySet) {
			// Every value becomes a quoted string from its toString form, in the map's iteration
			// order: {a=1} gives {"a":"1"}.
			jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
		}
		// Drops the trailing comma left by the loop.
		jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
		jsonStr += "}";
		return jsonStr;
	}
	
	
	public static String simpleMapToEqualStr(Map<?, ?> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		String jsonStr = "";
		int i=0;
		Set<?> keySet = map.keySet();
		for (Object key : keySet) {
			jsonStr += key + "=" + map.get(key);
			i++;
			// The counter adds "&" between pairs but not after the last one: {a=1, b=2} gives
			// a=1&b=2, in the map's iteration order.
			if(i != map.size()){
				jsonStr+="&";
			}
		}
		return jsonStr;
	}
	
	
	
	
	
	
	public static String parseResponseData(String responseStr, String desKey, String macKey) {
		String responseDataDecrypt = DesUtil.desDecrypt(responseStr, desKey);
		byte[] responseDataDecryptByte = EncodeUtil.hexStringToByte(responseDataDecrypt);
		
		String decryptedStr = null;
		try {
			decryptedStr = new String(responseDataDecryptByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Cuts after the last closing brace to drop the zero padding; text with no brace yields an
		// empty string.
		String decryptedStrNotFill = decryptedStr.substring(0, decryptedStr.lastIndexOf("}") + 1);
		
		return decryptedStrNotFill;
	}
	
	public static String parseResponseData(String responseStr) {
		// Same steps as the overload above, using the HttpSender key.
		String responseDataDecrypt = DesUtil.desDecrypt(responseStr, HttpSender.desKey);
		byte[] responseDataDecryptByte = EncodeUtil.hexStringToByte(responseDataDecrypt);
		
		String decryptedStr = null;
		try {
			decryptedStr = new String(responseDataDecryptByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String decryptedStrNotFill = decryptedStr.substring(0, decryptedStr.lastIndexOf("}") + 1);
		
		return decryptedStrNotFill;
	}
	
	
	
}

/*
 * Encrypts and decrypts with single DES in CBC mode without padding, either on raw byte arrays or
 * on hex strings that EncodeUtil decodes and re-encodes around the byte-level call. Each call
 * builds a fresh key and cipher, so only the fixed default vector is shared between calls. Any
 * exception is printed and turns into a null result.
 */
package com.norrarel.common.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

	/**
	 * With NoPadding the input length must be a multiple of 8 bytes, or doFinal throws and the
	 * caller gets null.
	 */
	private static final String AlgorithmAll = "DES/CBC/NoPadding";

	private static final byte[] initKey = { 0, 0, 0, 0, 0, 0, 0, 0 }; // 初始向量

	/**
	 * Hex in, hex out: this overload always passes initKey as the vector.
	 */
	public static String desEncrypt(String src, String key) {
		byte[] b = desEncrypt(initKey, EncodeUtil.hexStringToByte(src),
				EncodeUtil.hexStringToByte(key));
		return EncodeUtil.bytesToHexString(b);
	}
	
	/**
	 * 加密方法
	 */
	public static byte[] desEncrypt(byte[] ivstr, byte[] src, byte[] key) {

		try {

			// 初始向量
			IvParameterSpec iv = null;
			// A null vector falls back to initKey, so callers of the byte overloads need not
			// supply one.
			if(ivstr != null){
				iv = new IvParameterSpec(ivstr);
			}else{
				iv = new IvParameterSpec(initKey);
			}

			// DESKeySpec reads the first 8 key bytes and throws if fewer are given, which ends in
			// the null return below.
			DESKeySpec dks = new DESKeySpec(key);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey securekey = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance(AlgorithmAll);

			cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
			return cipher.doFinal(src);

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		} catch (NoSuchPaddingException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		// Reached only after an exception, so callers must check for null.
		return null;
	}

	public static byte[] desDecrypt(byte[] ivstr, byte[] src, byte[] key) {

		try {

			// 初始向量
			IvParameterSpec iv = null;
			if(ivstr != null){
				iv = new IvParameterSpec(ivstr);
			}else{
				iv = new IvParameterSpec(initKey);
			}

			DESKeySpec dks = new DESKeySpec(key);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey securekey = keyFactory.generateSecret(dks);

			// using DES in CBC mode

			Cipher cipher = Cipher.getInstance(AlgorithmAll);

			cipher.init(Cipher.DECRYPT_MODE, securekey, iv);

			return cipher.doFinal(src);

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		} catch (NoSuchPaddingException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return null;
	}

	/**
	 * Mirrors the hex encrypt overload; the decrypted bytes still carry whatever padding the
	 * sender added.
	 */
	public static String desDecrypt(String src, String key) {
		byte[] b = desDecrypt(initKey, EncodeUtil.hexStringToByte(src),
				EncodeUtil.hexStringToByte(key));
		return EncodeUtil.bytesToHexString(b);
	}

	public static void main(String[] args) {
		System.out.println(DesUtil.desEncrypt("2222222222222222",
				""));
		System.out.println(DesUtil.desDecrypt("", ""));
	}
}

/*
 * Encrypts and decrypts strings with a DES key built from a caller-supplied string and carries the
 * ciphertext as Base64 text. It also stores one such ciphertext in private SharedPreferences.
 * Callers pair encrypt with saveUserInfo, and getUserInfo with decrypt, using the same key.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用户信息的加密保存：DES/ECB/PKCS5Padding（密钥取key的前8个字节），密文为Base64文本，
 * 存在SharedPreferences "config" 的 "userinfo" 中
 */
public class Encrypt {
	private static final String PREFS = "config";
	private static final String KEY_USERINFO = "userinfo";

	/** 取保存的（加密的）用户信息，没有时为"" */
	public static String getUserInfo(Context context) {
		return prefs(context).getString(KEY_USERINFO, "");
	}

	/** 保存（加密过的）用户信息 */
	public static void saveUserInfo(Context context, String info) {
		// commit writes synchronously, so a read made right afterwards sees the new value.
		prefs(context).edit().putString(KEY_USERINFO, info).commit();
	}

	public static void deleteUserInfo(Context context) {
		prefs(context).edit().remove(KEY_USERINFO).commit();
	}

	public static String encrypt(String key, String data) throws Exception {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		// NO_WRAP keeps the text on one line, and decrypt must decode with the same flag.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String data) throws Exception {
		byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		// Errors from Base64 decoding or doFinal propagate to the caller; nothing is caught here.
		return new String(bytes, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws for keys shorter than 8
		// bytes.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

/*
 * Decrypts a whole byte array with AES in ECB mode and PKCS5 padding under a fixed key, creating a
 * new Cipher on each call so no cipher state is shared between calls.
 */
package com.sytetor.eidmessages.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

	// AES-128 key of the .dat files (the ASCII bytes of "EidMobarakKey016")
	private static final byte[] KEY = "EidMobarakKey016".getBytes();

	public static byte[] decrypt(byte[] encryptedData) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return cipher.doFinal(encryptedData);
	}
}

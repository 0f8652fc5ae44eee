package com.norvidor.galanzair.common;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUnit {

	private static final String AES_KEY = "n0rv1d0rAesKey16";
	private static final String AES_IV = "n0rv1d0rAesIv016";

	private static final int AES_BLOCK_SIZE = 16;

	/**
	 * AES/CBC over the UTF-8 bytes of the text, zero bytes filling the last block (none when the
	 * text already ends on a block).
	 */
	public static byte[] aesCBCEncryptZeroBytePadding(String text)
			throws GeneralSecurityException, UnsupportedEncodingException {
		byte[] data = text.getBytes("UTF-8");
		int padding = (AES_BLOCK_SIZE - data.length % AES_BLOCK_SIZE) % AES_BLOCK_SIZE;
		byte[] padded = new byte[data.length + padding];
		System.arraycopy(data, 0, padded, 0, data.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(AES_IV.getBytes("UTF-8")));
		return cipher.doFinal(padded);
	}
}

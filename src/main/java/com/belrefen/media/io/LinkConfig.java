/*
 * Static helpers for the local media server: the 8 MiB chunk size, the loopback URL and AES-CBC
 * decryption.
 */
package com.belrefen.media.io;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LinkConfig {
	/**
	 * 推送缓冲大小（8M）
	 */
	public static final int POST_BUFFERSIZE = 8 * 1024 * 1024;

	/**
	 * 获取本机多媒体服务器URL地址
	 * 
	 * @param port
	 * @return
	 */
	public static final String getMServUrl(int port) {
		return "http://127.0.0.1:" + port + "/video.mp4";
	}

	private static final String AES = "AES";// AES 加密
	private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/NoPadding"; // AES 加密算法

	// 解密
	public static final String decodeAES(byte[] poSrc, String key, String iv) {
		// Returns null if any step throws: with NoPadding the input must be a multiple of 16 bytes
		// and the IV 16 bytes; key, IV and result use the default charset.
		String s = null;
		try {
			SecretKeySpec sks = new SecretKeySpec(key.getBytes(), AES); // 密钥
			IvParameterSpec iv2 = new IvParameterSpec(iv.getBytes()); // IV
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
			cipher.init(Cipher.DECRYPT_MODE, sks, iv2);
			byte[] out = new byte[poSrc.length + 16];
			// 返回实际解密得到明文的长度
			int nrByte = cipher.doFinal(poSrc, 0, poSrc.length, out);
			s = new String(out, 0, nrByte);
		} catch (Exception e) {
		}
		return s;
	}
}

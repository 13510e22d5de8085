/*
 * Signs text with SHA1withRSA. The key is a Base64 PKCS#8 string decoded by Base64Codec, the text
 * is signed as UTF-8 bytes, and the signature comes back as Base64.
 */
package com.belrefen.c.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用RSA算法对字符串签名
 *
 */
public class RsaSigner {
	/**
	 * RSA签名
	 * 
	 * @param content
	 *            待签名数据
	 * @param privateKey
	 *            商户私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
		String charset = "UTF-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));
			
			byte[] signed = signature.sign();
			return Base64Codec.encode(signed);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

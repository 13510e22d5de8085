package com.belrefen.media.io;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <pre>
 * Sewise解碼
 * </pre>
 * 
 */
public final class SewiseDecoder {

	private static final String AES = "AES";
	private static final String CIPHER_ALGORITHM_CBC = AES + "/CBC/NoPadding";

	private byte[] aesKey;
	private byte[] aesIV;
	private long markHead, markAesOS, markMovieOS, markTailOS;
	private int sizeXorData;
	private byte[] aesChunk, decChunk;
	private int aesDecSize, decLens;

	/**
	 * @param key
	 *            key with hexadecimal string
	 * @param iv
	 *            iv with hexadecimal string
	 */
	public SewiseDecoder(String key, String iv) {
		aesKey = strtohex(key);
		aesIV = strtohex(iv);
	}

	/**
	 * <pre>
	 * Decodes a downloaded chunk of a Sewise file:
	 *  -- pass the Sewise header through.
	 *  -- decrypt AES-128 data.
	 *  -- remove the XOR mask from the body data.
	 * </pre>
	 * 
	 * @param src
	 *            chunk data
	 * @param srcLens
	 *            number of valid bytes in src
	 * @param fileos
	 *            file offset of the chunk
	 * @return decoded data
	 */
	public final byte[] getDecDate(byte[] src, int srcLens, long fileos) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int countData = 0;
		/** Sewise Header **/
		if (fileos < 4) {
			long size = getInt(src, 0);
			if (size < 0 || size > srcLens) {
				throw new IllegalArgumentException("Invalid header size: "
						+ size);
			}
			markHead = size;
			markAesOS = markHead + 4;
			baos.write(src, 0, (int) size);
			countData += size;
		}

		/** Record from AES data to end. **/
		if (countData + fileos < markAesOS) {
			if (countData + 4 > srcLens) {
				throw new IllegalArgumentException("Missing XOR size data");
			}
			/** Ignore XOR size data. **/
			int raw = getInt(src, countData);
			if (raw <= 4) {
				throw new IllegalArgumentException("Invalid XOR size: " + raw);
			}
			int size = raw - 4;
			sizeXorData = size;

			/** Start of the XOR part. **/
			markMovieOS = markAesOS + size;
			/** End of the AES part, aligned to 16 bytes. **/
			size >>= 4;
			size <<= 4;
			markTailOS = markAesOS + size;

			/** Setup buffer **/
			if (aesChunk == null || aesChunk.length < sizeXorData) {
				aesChunk = new byte[sizeXorData];
				decChunk = new byte[sizeXorData];
				aesDecSize = 0;
			}

			baos.write(src, countData, 4);
			countData += 4;
		}

		/** if data is AES. **/
		if (countData + fileos < markTailOS && countData < srcLens) {
			int size = (int) (countData + fileos + srcLens - countData);
			/** AES128 mode hit tail. **/
			if (size >= markTailOS) {
				size = (int) (markTailOS - (countData + fileos));
			} else {
				size -= (countData + fileos);
			}
			/** Offset inside the AES part. **/
			long os = (countData + fileos) - markAesOS;
			/** Need finding for decoder data. **/
			byte[] buffer;
			if (os + size <= aesDecSize) {
				buffer = new byte[aesDecSize];
				/** Copy to demand decoder data from buffer. **/
				System.arraycopy(decChunk, (int) os, buffer, 0, size);
				decLens = size;
				countData += size;
			} else {
				/** Need AES128 decode. **/
				System.arraycopy(src, countData, aesChunk, (int) os, size);
				countData += size;
				buffer = aes128(os, size);
			}
			if (decLens > 0) {
				baos.write(buffer, 0, decLens);
			}
		}

		/** Copy XOR part to cache. **/
		if (countData + fileos < markMovieOS && countData < srcLens) {
			/** Here is to take head of body data. **/
			int size = (int) (markMovieOS - (countData + fileos));
			if (size > srcLens - countData) {
				size = srcLens - countData;
			}
			/** Setup point position. **/
			System.arraycopy(src, countData, aesChunk,
					(int) ((countData + fileos) - markAesOS), size);
			baos.write(src, countData, size);
			countData += size;
		}

		/** Decoder for XOR. **/
		if (countData + fileos >= markMovieOS && countData < srcLens) {
			/** Subscript calculation for start. **/
			int xor = (int) (((countData + fileos) - markMovieOS) % sizeXorData);
			/** The end is out of reach of length of source file. **/
			while (countData < srcLens) {
				byte b = (byte) (src[countData] ^ (~aesChunk[xor]));
				if (++xor >= sizeXorData)
					xor = 0;
				baos.write(b);
				++countData;
			}
		}

		return baos.toByteArray();
	}

	/**
	 * aes128 decryption
	 */
	private final byte[] aes128(long os, int length) {
		decLens = 0;
		int offset = (int) (os & 0x0F);
		os -= offset;
		length += offset;
		length >>= 4;
		length <<= 4;

		byte[] ivs = new byte[16];
		if (os < 16)
			System.arraycopy(aesIV, 0, ivs, 0, 16);
		else
			System.arraycopy(aesChunk, (int) (os - 16), ivs, 0, 16);

		try {
			byte[] output = new byte[length + 16];
			SecretKeySpec key = new SecretKeySpec(aesKey, AES);
			IvParameterSpec apm = new IvParameterSpec(ivs);

			Cipher cp = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
			cp.init(Cipher.DECRYPT_MODE, key, apm);
			decLens = cp.doFinal(aesChunk, (int) os, length, output);
			/** Move decorded data to local cache. **/
			System.arraycopy(output, 0, decChunk, (int) os, decLens);
			aesDecSize += decLens;

			return output;
		} catch (Exception e) {
			// decryption failed, no data is returned
		}
		return null;
	}

	/**
	 * string to hex string byte index
	 */
	private final static byte[] strtohex(String inputStr) {
		byte[] bs = new byte[inputStr.length() / 2];

		char cc;
		int v;
		for (int i = 0; i < inputStr.length(); i += 2) {
			cc = inputStr.charAt(i);
			v = char2int(cc);
			v <<= 4;
			v |= char2int(inputStr.charAt(i + 1));
			bs[i >> 1] = (byte) v;
		}

		return bs;
	}

	/**
	 * Character to number index
	 */
	private final static int char2int(char c) {
		if (c >= 'a' && c <= 'f')
			return (c & 0x0F) + 9;
		if (c >= 'A' && c <= 'F')
			return (c & 0x0F) + 9;
		return (c & 0x0F);
	}

	private final int getInt(byte[] buffer, long os) {
		int a = buffer[(int) os + 0] & 0x000000FF;
		a <<= 8;
		a |= buffer[(int) os + 1] & 0x000000FF;
		a <<= 8;
		a |= buffer[(int) os + 2] & 0x000000FF;
		a <<= 8;
		a |= buffer[(int) os + 3] & 0x000000FF;
		return a;
	}
}

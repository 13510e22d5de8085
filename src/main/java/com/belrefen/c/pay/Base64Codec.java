/*
 * Standard Base64 with '=' padding, built on two lookup tables that the static block fills once.
 * encode() turns each 3 bytes into 4 table characters and pads a 1- or 2-byte tail. decode()
 * strips whitespace in place, needs a multiple of 4 characters and decodes all full quads. It then
 * handles the last quad on its own so that quad can carry padding. decode() returns null for input
 * that fails its checks, and both methods map null to null.
 */
package com.belrefen.c.pay;

/**
 * base64编码
 */
public final class Base64Codec {
	private static char[] ENCODE_TABLE = null;
	private static byte[] DECODE_TABLE = null;
	private static char PAD_CHAR = '=';

	static {
		DECODE_TABLE = new byte[128];
		ENCODE_TABLE = new char[64];
		// -1 marks characters outside the alphabet for isData().
		for (int i = 0; i < 128; ++i) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; --i) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; --i) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; --i) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		// 43 and 47 are '+' and '/', taking values 62 and 63.
		DECODE_TABLE[43] = 62;
		DECODE_TABLE[47] = 63;
		for (int i = 0; i <= 25; ++i) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (int i = 26, j = 0; i <= 51; ++i, ++j) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (int i = 52, j = 0; i <= 61; ++i, ++j) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = 43;
		ENCODE_TABLE[63] = 47;
	}

	private static boolean isWhiteSpace(char ch) {
		return (ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t');
	}

	private static boolean isPad(char ch) {
		return (ch == PAD_CHAR);
	}

	private static boolean isData(char ch) {
		if (ch >= 128) {
			return false;
		}
		return (DECODE_TABLE[ch] != -1);
	}

	/**
	 * encodes a byte[] in base64 returns the base64 encoding of the passed data
	 *
	 * @param data
	 * @return null if data is null
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		// Works in bits: k is the tail (0, 8 or 16) and m the count of full 3-byte groups; a tail
		// adds one more padded quad, so 4 bytes give 8 chars.
		int i = data.length * 8;
		if (i == 0) {
			return "";
		}

		int j;
		int k = i % 24;
		int m = i / 24;
		char[] encodedChars = null;

		if (k != 0) {
			encodedChars = new char[(m + 1) * 4];
		} else {
			encodedChars = new char[m * 4];
		}
		byte second = 0;
		byte third = 0;
		int first = 0;
		int dataIndex = 0;
		int charIndex = 0;

		for (j = 0; j < m; ++j) {
			first = data[(dataIndex++)];
			second = data[(dataIndex++)];
			third = data[(dataIndex++)];
			byte b1 = (byte) (second & 0xF);
			byte b2 = (byte) (first & 0x3);
			// Java bytes are signed, so a negative byte shifts in ones and the XOR clears them,
			// e.g. 0xFF gives 63. Example: "Man" (77, 97, 110) yields indexes 19, 22, 5, 46, i.e.
			// "TWFu".
			int l = ((first & 0xFFFFFF80) == 0) ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xC0);

			int secondHigh = ((second & 0xFFFFFF80) == 0) ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xF0);

			int thirdHigh = ((third & 0xFFFFFF80) == 0) ? (byte) (third >> 6) : (byte) (third >> 6 ^ 0xFC);

			encodedChars[(charIndex++)] = ENCODE_TABLE[l];
			encodedChars[(charIndex++)] = ENCODE_TABLE[(secondHigh | b2 << 4)];
			encodedChars[(charIndex++)] = ENCODE_TABLE[(thirdHigh | b1 << 2)];
			encodedChars[(charIndex++)] = ENCODE_TABLE[(third & 0x3F)];
		}

		// One byte left: its top 6 bits, then its low 2 bits shifted up, then "=="; "M" gives
		// "TQ==".
		if (k == 8) {
			first = data[(dataIndex++)];
			byte b = (byte) (first & 0x3);
			j = ((first & 0xFFFFFF80) == 0) ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xC0);

			encodedChars[(charIndex++)] = ENCODE_TABLE[j];
			encodedChars[(charIndex++)] = ENCODE_TABLE[(b << 4)];
			encodedChars[(charIndex++)] = PAD_CHAR;
			encodedChars[(charIndex++)] = PAD_CHAR;
		} else if (k == 16) {
			first = data[(dataIndex++)];
			second = data[(dataIndex++)];
			byte b1 = (byte) (second & 0xF);
			byte b2 = (byte) (first & 0x3);
			j = ((first & 0xFFFFFF80) == 0) ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xC0);

			int l = ((second & 0xFFFFFF80) == 0) ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xF0);

			encodedChars[(charIndex++)] = ENCODE_TABLE[j];
			encodedChars[(charIndex++)] = ENCODE_TABLE[(l | b2 << 4)];
			encodedChars[(charIndex++)] = ENCODE_TABLE[(b1 << 2)];
			encodedChars[(charIndex++)] = PAD_CHAR;
		}

		return new String(encodedChars);
	}

	/**
	 * decodes base64 data, ignoring whitespace
	 *
	 * @param encoded
	 * @return null if the data is not valid base64
	 */
	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}

		char[] chars = encoded.toCharArray();
		// Whitespace is removed by compacting chars in place; only the first i entries are used
		// after this.
		int i = stripWhitespace(chars);

		if (i % 4 != 0) {
			return null;
		}

		int j = i / 4;

		// Empty or all-whitespace input decodes to an empty array.
		if (j == 0) {
			return new byte[0];
		}

		byte[] decoded = new byte[j * 3];

		int k = 0;
		int m = 0;

		// All but the last quad must be pure alphabet characters, so padding in the middle gives
		// null.
		for (int n = 0; n < j - 1; ++n) {
			char c1 = chars[(k++)];
			char c2 = chars[(k++)];
			char c3 = chars[(k++)];
			char c4 = chars[(k++)];
			if ((!isData(c1)) || (!isData(c2)) || (!isData(c3)) || (!isData(c4))) {
				return null;
			}
			byte b1 = DECODE_TABLE[c1];
			byte b2 = DECODE_TABLE[c2];
			byte b3 = DECODE_TABLE[c3];
			byte b4 = DECODE_TABLE[c4];
			decoded[(m++)] = ((byte) (b1 << 2 | b2 >> 4));
			// Shift binds tighter than &, so this is (b3 >> 2) & 0xF.
			decoded[(m++)] = ((byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF));
			decoded[(m++)] = ((byte) (b3 << 6 | b4));
		}

		char c5 = chars[(k++)];
		char c6 = chars[(k++)];
		if ((!isData(c5)) || (!isData(c6))) {
			return null;
		}

		byte b1 = DECODE_TABLE[c5];
		byte b2 = DECODE_TABLE[c6];

		char c7 = chars[(k++)];
		char c8 = chars[(k++)];
		// Both pad means one byte, only c8 pad means two; any other mix gives null.
		if ((!isData(c7)) || (!isData(c8))) {
			if ((!isPad(c7)) || (!isPad(c8))) {
				// only the last character is padding: two bytes remain
				if (isPad(c8)) {
					byte b3;
					// The low 2 bits of the third char carry no data and must be zero.
					if (((b3 = DECODE_TABLE[c7]) & 0x3) != 0) {
						return null;
					}
					byte[] twoBytesLeft = new byte[(j - 1) * 3 + 2];
					System.arraycopy(decoded, 0, twoBytesLeft, 0, (j - 1) * 3);
					twoBytesLeft[(m++)] = ((byte) (b1 << 2 | b2 >> 4));
					twoBytesLeft[(m)] = ((byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF));

					return twoBytesLeft;
				}
				return null;
			}

			// With "==", the low 4 bits of the second char must be zero; "TQ==" gives b1 19, b2 16
			// and the byte 77.
			if ((b2 & 0xF) != 0) {
				return null;
			}

			byte[] oneByteLeft = new byte[(j - 1) * 3 + 1];
			System.arraycopy(decoded, 0, oneByteLeft, 0, (j - 1) * 3);
			oneByteLeft[(m)] = ((byte) (b1 << 2 | b2 >> 4));

			return oneByteLeft;
		}

		byte b3 = DECODE_TABLE[c7];
		byte b4 = DECODE_TABLE[c8];

		decoded[(m++)] = ((byte) (b1 << 2 | b2 >> 4));
		decoded[(m++)] = ((byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF));
		decoded[(m++)] = ((byte) (b3 << 6 | b4));

		return decoded;
	}

	/**
	 * remove WhiteSpace from MIME containing encoded Base64 data.
	 *
	 * @param chars
	 * @return the number of chars still remaining in the array.
	 */
	private static int stripWhitespace(char[] chars) {
		if (chars == null) {
			return 0;
		}

		int i = 0;
		int j = chars.length;

		// Two-index compaction keeps the order of non-whitespace chars; entries past the returned
		// count are left stale.
		for (int k = 0; k < j; ++k) {
			if (!isWhiteSpace(chars[k])) {
				chars[(i++)] = chars[k];
			}
		}

		return i;
	}
}

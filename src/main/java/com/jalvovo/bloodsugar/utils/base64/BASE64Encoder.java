/*
 * Encodes bytes as standard Base64 in one pass: each full 3-byte group gives four characters, then
 * a 1- or 2-byte tail is written with '=' padding.
 */
package com.jalvovo.bloodsugar.utils.base64;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks).
 */
public class BASE64Encoder {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public BASE64Encoder() {
	}

	/** Base64 text of data; null gives "" */
	public String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		// The capacity is the exact output length: four characters for every started 3-byte group,
		// e.g. 4 bytes give 8.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		int i = 0;
		while (i + 3 <= data.length) {
			// & 0xff stops negative bytes from sign-extending into the 24-bit group before it is
			// split into four 6-bit indices.
			int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f])
					.append(ALPHABET[(n >> 6) & 0x3f]).append(ALPHABET[n & 0x3f]);
			i += 3;
		}
		int rest = data.length - i;
		// Example: the single byte 'M' (0x4D) gives indices 19 and 16, so the output is "TQ==";
		// two bytes "Ma" give "TWE=".
		if (rest == 1) {
			int n = (data[i] & 0xff) << 16;
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f]).append("==");
		} else if (rest == 2) {
			int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f])
					.append(ALPHABET[(n >> 6) & 0x3f]).append('=');
		}
		return sb.toString();
	}
}

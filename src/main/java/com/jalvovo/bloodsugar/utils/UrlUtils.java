/*
 * Produces lowercase hex MD5 digests of the UTF-8 bytes of strings; shortUrl returns the same
 * digest as a fixed-length key for a URL.
 */
package com.jalvovo.bloodsugar.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Url/摘要工具
 */
public final class UrlUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private UrlUtils() {
	}

	/** 32 位小写 md5 of the UTF-8 bytes (null is taken as "") */
	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((s == null ? "" : s).getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes two hex digits, high nibble first; the mask after the shift
				// removes the sign extension, so byte −91 gives "a5".
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 稳定的、可作文件名的url键 (hex md5 of the url) */
	public static String shortUrl(String url) {
		return md5(url);
	}
}

/*
 * Hashes bytes with MD5 into 32 lowercase hex digits, two per digest byte.
 */
package com.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeUtil {

	/**
	 * @return 小写十六进制的MD5
	 */
	public static String MD5Encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns each byte into 0 to 255, printed as two digits, e.g. 10 becomes
				// "0a" and -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}

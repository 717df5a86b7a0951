/*
 * Computes an MD5 digest and returns it as text.
 */
package com.dradalin.fighting.tools;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String getMD5String(String s) {
		try {
			// Signum 1 keeps the value positive and %032x pads leading zeros, so the result is
			// always 32 hex digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

package com.velrara.shiftschedule;

/**
 * Stand-in: decodes nothing. The donation check that calls it therefore always answers
 * "not donated".
 */
public abstract class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		throw new Base64DecoderException("Base64 decoding is not available");
	}
}

/*
 * Checked exception carrying only a message; MyUtils catches it around Base64.decode.
 */
package com.velrara.shiftschedule;

public class Base64DecoderException extends Exception {

	public Base64DecoderException(String s) {
		super(s);
	}
	
}

// Stand-in for Google's LVL Base64 helper's exception: thrown when the text is not valid Base64.
package com.google.android.vending.licensing.util;

public class Base64DecoderException extends Exception {

	public Base64DecoderException(String s) {
		super(s);
	}
}

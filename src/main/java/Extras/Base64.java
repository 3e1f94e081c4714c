/*
 * Uses the JDK's basic Base64 encoder, which pads and adds no line breaks, over the text's UTF-8
 * bytes.
 */
package Extras;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of a string's UTF-8 bytes, as the login sends the password.
 */
public class Base64 {
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}

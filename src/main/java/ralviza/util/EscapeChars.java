/*
 * Replaces the five HTML-special characters with entities, one character at a time, and leaves the
 * rest as they are; null gives "".
 */
package ralviza.util;

/**
 * Escapes text placed in HTML, single-quoted attributes included.
 */
public class EscapeChars {

	public static String forHTML(String text) {
		if (text == null) return "";
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			// A single pass means the entities produced are never escaped again: a<b & 'c' becomes
			// a&lt;b &amp; &#39;c&#39;.
			case '&': result.append("&amp;"); break;
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '"': result.append("&quot;"); break;
			case '\'': result.append("&#39;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}
}

/*
 * Checked exception raised when a page or its description cannot be built.
 */
package ralviza.page;

public class PageCreationException extends Exception {

	public PageCreationException(String message, Throwable cause) {
		super(message, cause);
	}

}

package ralviza.app;

/**
 * Checked exception raised when the application's files (properties, preferences, level1,
 * language) cannot be read or written.
 */
public class ApplicationException extends Exception {

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

}

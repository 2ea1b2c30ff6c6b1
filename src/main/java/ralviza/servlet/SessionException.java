package ralviza.servlet;

/**
 * Checked exception raised when the user session cannot be created or found.
 */
public class SessionException extends Exception {

	public SessionException(String message) {
		super(message);
	}

	public SessionException(String message, Throwable cause) {
		super(message, cause);
	}

}

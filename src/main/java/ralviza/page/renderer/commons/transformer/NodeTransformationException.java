/*
 * Checked exception that carries a message and the exception that caused it.
 */
package ralviza.page.renderer.commons.transformer;

public class NodeTransformationException extends Exception {

    public NodeTransformationException(String message, Throwable cause) {
        super(message, cause);
    }
    
    
}

package ralviza.page.renderer.commons.transformer.table;

/**
 * Erreur d'evaluation d'une fonction
 * 
 *
 */
public class EvaluateFunctionException
    extends Exception {
}

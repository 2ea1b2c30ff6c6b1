/*
 * Adds no members, so each subclass implements actionPerformed and errorPerformed itself.
 */
package ralviza.action;

public abstract class PdfAction extends AbstractAction
{
  
  public PdfAction(ActionBuilder actionBuilder)
  {
    super(actionBuilder);
  }
  
}

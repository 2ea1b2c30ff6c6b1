/*
 * Checked exception that carries a severity (INFO, WARNING or ERROR) along with its message and
 * optional cause. AjaxAction turns the severity into the colour of the message it shows.
 */
package ralviza.action;

/**
 * Classe générique d'une exception dans une action de la servlet supervision (Quartis-SPV).
 * 
 *
 */
public class ActionException extends Exception
{

  /**
   * Set by each constructor and changeable later through setType. No default is applied.
   */
  private ActionExceptionType          type;
  
  public enum ActionExceptionType
  {
    INFO, WARNING, ERROR
  }

//==================================================
// METHODES
//==================================================
  
  public ActionException(String message, ActionExceptionType type)
  {
    super(message);
    this.type = type;
  }
  
  public ActionException(String message, Throwable  cause, ActionExceptionType type)
  {
    super(message, cause);
    this.type = type;
  }

  //============ GETTER/SETTERS
  
  public ActionExceptionType getType()
  {
    return type;
  }

  public void setType(ActionExceptionType type)
  {
    this.type = type;
  }
  
  
  
}

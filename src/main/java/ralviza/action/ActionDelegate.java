/*
 * Holds, in insertion order, the ActionExceptions gathered for an action, and offers ways to test,
 * read and clear them.
 */
package ralviza.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe représentant le délégué des actions.
 * Contient l'ensemble des exceptions levées par l'Action associée.
 * 
 */
public class ActionDelegate 
{
  protected List<ActionException> exceptions;
  
  public ActionDelegate()
  {
    this.exceptions = new ArrayList<ActionException>();
  }

  public boolean hasExceptions()
  {
    return this.exceptions.isEmpty()==false;
  }
  
  public ActionException getFirstException()
  {
    // Returns null, not an exception, when the list is empty.
    return ( (this.hasExceptions()) ? this.exceptions.get(0) : null);
  }
  
  public ActionException[] getExceptions()
  {
    // toArray fills a new array sized to the list, so changing the returned array does not change
    // the list.
    ActionException[] es = new ActionException[this.exceptions.size()];
    return this.exceptions.toArray(es);
  }

  public void clearExceptions()
  {
    this.exceptions.clear();
  }

  
}

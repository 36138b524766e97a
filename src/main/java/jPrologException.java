/**
 * Checked error for parse and resolution failures, with an optional message.
 */
public class jPrologException extends Exception
{
 public jPrologException()
  {
   super();
  }
 public jPrologException(String s)
  {
   super(s);
  }
}

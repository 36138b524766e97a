/**
 * Parse error whose message may carry the line, as "parse error(3): ...".
 */
public class jPrologParserException extends jPrologException
{
 public jPrologParserException()
  {
   super();
  }
 public jPrologParserException(String s)
  {
   super(s);
  }
 public jPrologParserException(String s,int line)
  {
   super("parse error("+line+"): "+s);
  }
}

/*
 * Turns Prolog source text into jPrologNode trees with a recursive-descent parser that reads one
 * token ahead from a jPrologLexer. term parses a list, a functor with arguments, a ":-" clause or
 * a comma conjunction, and chains sibling terms through next. The instance parse collects
 * top-level terms until term returns null. The static parse wraps a string whose input must hold a
 * single clause, such as one query line.
 */
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

//
// Grammar:
//
//  program -> term program | e
//  term -> funct | funct :- terms | funct , terms
//  term -> [ terms | term ]
//

public class jPrologParser
{
 private jPrologLexer l;

 public jPrologParser(jPrologLexer lexer)
  {
   this.l=lexer;
  }

 public static jPrologNode parse(String s) throws IOException, jPrologException
  {
   StringReader sr=new StringReader(s);
   jPrologLexer l=new jPrologLexer(sr);
   jPrologParser p=new jPrologParser(l);

   // Two clauses on one line, such as "a. b.", give two nodes and are rejected.
   Vector v=p.parse();
   if(v.size()!=1)
    throw new jPrologException("quickparse is only capable of 1 clause"); 
   return (jPrologNode) v.firstElement();
  }

 /**
  * @returns vector of prologNodes
  */
 public Vector parse() throws IOException, jPrologException
  {
   // Primes the lexer so the first token is current before term looks at it.
   l.nextToken();
   //read in the program
   jPrologNode node;
   Vector program=new Vector();

   for(node=term();node!=null;node=term())
    program.addElement(node);

   // term returns null at a token it cannot start with, such as ")", and leaves it unconsumed;
   // anything but end of input there is an error.
   if(l.getTokenType()!=jPrologLexer.EOF)
    throw new jPrologParserException("could not reach end",l.getLineNumber());
   if(program.isEmpty())
    throw new jPrologParserException("nothing parsable",l.getLineNumber());

   return program;
  }

 private boolean match(String token) throws IOException
  {
   if(l.getToken().equals(token))
    {
     l.nextToken();
     return true;
    }
   return false;
  }

 /**
  * Wraps each sibling in a "." cell and relinks it, so a then b with end "[]" becomes .(a, .(b,
  * [])).
  */
 private jPrologNode makeList(jPrologNode h, jPrologNode end)
  {
   if(h==null) return end;
   jPrologNode node=new jPrologNode(".");
   node.setHead(h);
   h.setNext(makeList(h.getNext(),end));
   return node;
  }

 private jPrologNode term() throws IOException, jPrologException
  {
   jPrologNode node=null;
   if(match("["))
    {  //list
     // [ parsed already
     jPrologNode terms=term();
     jPrologNode end=new jPrologNode("[]"); //end of list
     if(match("|"))
      {
       end=term();
       if(end==null)
        throw new jPrologParserException(
          "term expected after '|'",l.getLineNumber());
       if(end.getNext()!=null)
        throw new jPrologParserException(
          "only 1 term expected after '|'",l.getLineNumber());
      }
     node=makeList(terms,end);
     // ] left to be seen
     if(!match("]"))
      throw new jPrologParserException("']' expected",l.getLineNumber());
    }
   else if(l.getTokenType() == jPrologLexer.ATOM)
    {
     //function
     node=new jPrologNode(l.getToken());
     l.nextToken();
     if(match("("))
      {
       node.setHead(term());
       if(!match(")"))
        throw new jPrologParserException("')' expected",l.getLineNumber());
      }
    }
   //match :- and convert to :-(func,list(terms))
   if(match(":-"))
    {
     jPrologNode head=node;
     // "p :- q, r" becomes a ":-" node whose head is p, with p's next set to the list [q,r];
     // assertRule and the resolver rely on this shape.
     head.setNext(makeList(term(),new jPrologNode("[]")));
     node=new jPrologNode(":-");
     node.setHead(head);
    }
   //match , and convert to a list of relations
   else if(node!=null && match(","))
    node.setNext(term());
   //statements may end in .
   match(".");
   return node;
  }
}

/*
 * Runs an interactive Prolog-style query loop on standard input. Each non-blank line is parsed
 * into one goal chain and passed to executeQuery, which drives a jPrologResolver over the shared
 * static rule table and prints the bindings. The table maps "name/arity" keys to linked lists of
 * clause nodes, and the static block registers two built-in rule objects before main runs.
 * executeQuery reads "more?" replies through r, so main must open r first.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class jProlog
{
 /**
  * Keys are strings such as "append/3"; each value is a jPrologList chain of clause nodes in
  * assert order.
  */
 private static Hashtable database = new Hashtable();
 private static BufferedReader r;

 static 
  {  //builtin rules
   try
    {
     assertRule(new jPrologRule_consult());
     assertRule(new jPrologRule_listing());
    }
   catch (jPrologException je) { }
  }

 public static void assertRule(jPrologRuleInterface r) throws jPrologException
  {
   jPrologNode n=r.getMatcher();
   String key=n.getName() + "/" + n.getArity();
   // A clause node named ":-" is filed under its head, so "p(X) :- q(X)" goes under "p/1" rather
   // than ":-/2".
   if(n.getName().equals(":-"))
    key=n.getHead().getName() + "/" + n.getHead().getArity();
   // Attaching the rule object lets the resolver call its invoke after this clause matches.
   n.setFunction(r);
   // The rule goes after the clauses already under this key, so they are tried in assert order.
   database.put(key,append((jPrologList)database.get(key),n));
  }

 private static jPrologList append(jPrologList l, jPrologNode n)
  {
   // Rebuilds the chain with n at the tail and never changes the existing cells, so a list already
   // held elsewhere keeps its old shape.
   if(l==null) return new jPrologList(n,null);
   return new jPrologList(l.getData(),append(l.getNext(),n));
  }

 public static void executeQuery(jPrologNode goals) throws IOException, jPrologException
  {
   boolean res=true;
   jPrologResolver resolver=new jPrologResolver(goals,database);
   while(res && resolver.resolve())
    {
     res=true;
     Hashtable vars=resolver.getVariables();
     // With no reportable bindings, a success needs no answer display: print "yes" and stop
     // without offering more solutions.
     if(vars.size()==0)
      {
       System.out.println("yes");
       res=false;
       continue;
      }

     //display variables
     StringBuffer sout=new StringBuffer();
     for(Enumeration e=vars.keys();e.hasMoreElements();)
      {
       String key=(String) e.nextElement();
       jPrologNode n=(jPrologNode) vars.get(key);
       sout.append(key+" = "+n+"\n");
      }
     //request for more
     sout.setCharAt(sout.length()-1,'?');
     System.out.print(sout.toString());
     String s=r.readLine();
     // Only a reply starting with ';' asks for the next solution; end of input or any other reply
     // stops silently.
     if( s==null || !(s.startsWith(";")) )
      res=false;
    }
   // Reached with res still true only when resolve ran out of solutions, so "no" is printed.
   if(res)
    System.out.println("no");
  }

 public static void main(String[] args) throws IOException, jPrologException
  {
   System.out.println("pProlog - POC 0.0.7a");
   System.out.println("Copyright(c) 2002, Sample Works.\n");

   String prompt="| ?- ";

   r=new BufferedReader(new InputStreamReader(System.in));
   System.out.print(prompt);

   String line=r.readLine();
   while(line!=null)
    {
     line=line.trim();
     // These are prefix tests, so a line such as "halting" also ends the loop.
     if(line.startsWith("halt") ||
	line.startsWith("exit") ||
	line.startsWith("quit"))
      break;
     try
      {
       if(line.length()>0)
        executeQuery(jPrologParser.parse(line));
      }
     catch (jPrologException je)
      {
       System.out.println("*** "+je.getMessage());
      }
     catch (Exception e)
      {
       e.printStackTrace();
      }
     System.out.print(prompt);
     line=r.readLine();
    }
  }
}
